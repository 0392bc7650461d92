// Stand-in for Minecraft's AbstractClientPlayer: not the real thing, only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;

// A player as the client sees it, with the skin from the tab list.
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ResourceLocation m_108560_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = connection == null ? null : connection.m_104949_(m_20148_());
        return info == null ? PlayerInfo.DEFAULT_SKIN : info.m_105337_();
    }

    // The skin's model: "default" (wide arms) for the default skin.
    public String m_108564_() {
        // Always "default" here; Minecraft gives "slim" for slim skins.
        return "default";
    }
}
