// Stand-in for Minecraft's ServerPlayer: not the real thing, only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    // Operator level the launcher gives the player (4 for an operator).
    public int permissionLevel;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private int containerCounter;
    // Title of the container screen the player has open, or null.
    public Component openMenuTitle;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    // Teleport, into another level if the target differs; the old level drops an entity whose level changed.
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
        m_20334_(0.0D, 0.0D, 0.0D);
        if (target != level) {
            level = target;
            target.m_7967_(this);
        }
    }

    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (sendMessage && pos != null && !pos.equals(respawnPosition)) m_213846_(Component.m_237113_("Respawn point set"));
        respawnDimension = pos == null ? Level.f_46428_ : dimension;
        respawnPosition = pos;
        respawnAngle = angle;
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    /**
     * Unlike Minecraft, a menu already open is not closed first and no packet is sent.
     */
    public void m_5893_(SimpleMenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.m_7208_(containerCounter, m_150109_(), this);
        openMenuTitle = provider.m_5446_();
    }

    public void closeContainer() {
        f_36096_ = f_36095_;
        openMenuTitle = null;
    }

    // Abilities changed: the client copy picks them up on its next refresh.
    public void m_6885_() {
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, f_8924_, permissionLevel);
    }
}
