/*
 * Handles the client's request to create a character profile, sending only a name and an origin
 * string across the network. On the server thread it refuses players whose profile is already
 * created, then builds the profile and saves cosmetic choices parsed out of the origin string into
 * the player's persistent data. It then stores the profile, grants starting equipment based on it
 * and syncs the new profile back to that player alone.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ShinigamiEquipment;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundCreateProfilePacket {
    /**
     * Persistent-data keys for the parsed cosmetic values; they are public so other code can read
     * the same entries back.
     */
    public static final String CUSTOM_HEIGHT_TAG = "BleachRevivalCustomizationHeight";
    public static final String CUSTOM_WIDTH_TAG = "BleachRevivalCustomizationWidth";
    public static final String CUSTOM_HAIR_TAG = "BleachRevivalCustomizationHair";
    public static final String CUSTOM_HAIR_COLOR_TAG = "BleachRevivalCustomizationHairColor";
    public static final String CUSTOM_EYE_TAG = "BleachRevivalCustomizationEye";
    public static final String CUSTOM_EYE_COLOR_TAG = "BleachRevivalCustomizationEyeColor";
    public static final String CUSTOM_SKIN_TONE_TAG = "BleachRevivalCustomizationSkinTone";
    public static final String CUSTOM_SHIRT_TAG = "BleachRevivalCustomizationShirt";
    public static final String CUSTOM_PANTS_TAG = "BleachRevivalCustomizationPants";
    private final String name;
    private final String origin;

    public ServerboundCreateProfilePacket(String name, String origin) {
        this.name = name;
        this.origin = origin;
    }

    public static void encode(ServerboundCreateProfilePacket packet, FriendlyByteBuf buffer) {
        // The limits 32 and 256 must match the ones in decode, or the two sides read the buffer
        // differently.
        buffer.m_130072_(packet.name, 32);
        buffer.m_130072_(packet.origin, 256);
    }

    public static ServerboundCreateProfilePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundCreateProfilePacket(buffer.m_130136_(32), buffer.m_130136_(256));
    }

    public static void handle(ServerboundCreateProfilePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler runs on the game thread, so the profile store and persistent data are not
        // touched from the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile existing = WelridorProfileStore.get(player);
            // A created profile means the request is dropped silently, so a repeated or replayed
            // packet cannot overwrite an existing character.
            if (existing.isCreated()) {
                return;
            }

            WelridorProfile created = WelridorProfile.create(player, packet.name, packet.origin);
            // The origin string also carries the cosmetic payload. Its values are written before
            // the profile is stored and synced.
            storeCustomization(player, packet.origin);
            WelridorProfileStore.set(player, created);
            ShinigamiEquipment.grantIfNeeded(player, created);
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(created));
        });
        context.setPacketHandled(true);
    }

    private static void storeCustomization(ServerPlayer player, String payload) {
        putValue(player, payload, "height", CUSTOM_HEIGHT_TAG);
        putValue(player, payload, "width", CUSTOM_WIDTH_TAG);
        putValue(player, payload, "hair", CUSTOM_HAIR_TAG);
        putValue(player, payload, "hairColor", CUSTOM_HAIR_COLOR_TAG);
        putValue(player, payload, "eye", CUSTOM_EYE_TAG);
        putValue(player, payload, "eyeColor", CUSTOM_EYE_COLOR_TAG);
        putValue(player, payload, "skinTone", CUSTOM_SKIN_TONE_TAG);
        putValue(player, payload, "shirt", CUSTOM_SHIRT_TAG);
        putValue(player, payload, "pants", CUSTOM_PANTS_TAG);
    }

    private static void putValue(ServerPlayer player, String payload, String key, String tag) {
        String value = value(payload, key);
        // A key that is absent or blank writes nothing, so any value stored earlier under that tag
        // is kept.
        if (!value.isBlank()) {
            player.getPersistentData().m_128359_(tag, value);
        }
    }

    // Payload is "key=value|key=value"; underscores in values stand for spaces.
    private static String value(String payload, String key) {
        if (payload == null || key == null) {
            return "";
        }
        String prefix = key + "=";
        // For example, with payload "height=1.8|hair=Long_Black", the key "hair" gives "Long
        // Black". Because the prefix includes "=", the key "hair" does not match "hairColor=...".
        // If a key appears twice, the first part wins.
        for (String part : payload.split("\\|")) {
            if (part.startsWith(prefix)) {
                return part.substring(prefix.length()).replace('_', ' ');
            }
        }
        return "";
    }
}
