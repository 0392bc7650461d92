// Stand-in for Minecraft's ClientPacketListener: not the real thing, only what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// The client's connection: the tab list of players online.
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public void addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    public Collection<PlayerInfo> m_105142_() {
        return Collections.unmodifiableCollection(players.values());
    }

    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }
}
