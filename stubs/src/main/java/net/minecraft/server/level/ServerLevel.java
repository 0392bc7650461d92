// Stand-in for Minecraft's ServerLevel: not the real thing, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Set<Long> visitedChunks = new HashSet<>();
    // Particles sent from this level, newest last ("type xN at x y z"); nothing is drawn
    public final List<String> particles = new ArrayList<>();
    // Runs once for each chunk on its first visit (world generation: the biome's placed features)
    public BiConsumer<ServerLevel, ChunkPos> onFirstVisit = (level, chunk) -> { };

    // Makes the level and adds it to the server's levels
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.levels().put(dimension, this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) {
                players.add(p);
            }
        }
        return players;
    }

    // One game tick: time moves on and every entity ticks
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities())) {
            if (!e.isRemoved() && e.m_9236_() == this) {
                e.m_8119_();
            }
        }
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // The world spawn: the surface at 0, 0
    public BlockPos m_220360_() {
        return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0);
    }

    // Loads the chunk: generates it when it is visited for the first time
    public void m_6325_(int chunkX, int chunkZ) {
        if (visitedChunks.add(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL))) {
            onFirstVisit.accept(this, new ChunkPos(chunkX, chunkZ));
        }
    }

    /**
     * Counts every player in the level; Minecraft counts only players close enough to receive the
     * particles.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        record(particles, type + " x" + count + String.format(" at %.1f %.1f %.1f", x, y, z));
        return m_6907_().size();
    }

    // The same, seen by the one player given
    public <T extends ParticleOptions> void m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                    int count, double dx, double dy, double dz, double speed) {
        record(particles, type + " x" + count + String.format(" at %.1f %.1f %.1f", x, y, z) + " for " + player.m_36316_().getName());
    }
}
