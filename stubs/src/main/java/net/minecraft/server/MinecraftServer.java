// Stand-in for Minecraft's MinecraftServer: not the real thing, only what the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    // The levels by dimension; a new ServerLevel adds itself here
    public Map<ResourceKey<Level>, ServerLevel> levels() {
        return levels;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public String[] m_7641_() {
        return playerList.m_11314_().stream().map(p -> p.m_7755_().getString()).toArray(String[]::new);
    }

    // One game tick of every level
    public void tick() {
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) {
            level.tick();
        }
    }
}
