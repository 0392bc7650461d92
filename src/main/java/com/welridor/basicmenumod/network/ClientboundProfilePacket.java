/*
 * Sends a WelridorProfile to the client as NBT, together with an optional player UUID. A leading
 * boolean flag tells decode whether a UUID follows, and the received pair goes to
 * ClientProfileSync.receive on the client main thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientProfileSync;
import com.welridor.basicmenumod.profile.WelridorProfile;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundProfilePacket {
    private final UUID playerId;
    private final WelridorProfile profile;

    /**
     * One-argument form that leaves playerId null, so only the flag goes over the wire in its
     * place.
     */
    public ClientboundProfilePacket(WelridorProfile profile) {
        this(null, profile);
    }

    public ClientboundProfilePacket(UUID playerId, WelridorProfile profile) {
        this.playerId = playerId;
        this.profile = profile;
    }

    /**
     * The boolean comes first and the UUID is written only when it is true; decode checks the same
     * flag before reading. profile must be non-null, because toTag is called on it.
     */
    public static void encode(ClientboundProfilePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.playerId != null);
        if (packet.playerId != null) {
            buf.m_130077_(packet.playerId);
        }
        buf.m_130079_(packet.profile.toTag());
    }

    public static ClientboundProfilePacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.readBoolean() ? buf.m_130259_() : null;
        // The profile is rebuilt with WelridorProfile.fromTag, passing null as its first argument
        // together with the read tag.
        return new ClientboundProfilePacket(playerId, WelridorProfile.fromTag(null, buf.m_130260_()));
    }

    public static void handle(ClientboundProfilePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientProfileSync.receive(packet.playerId, packet.profile)));
        contextSupplier.get().setPacketHandled(true);
    }
}
