// Stand-in for Minecraft's Level: not the real thing, only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, BlockState[]> sections = new HashMap<>(); // the blocks set, by 16-block cube
    private final Map<Long, Integer> columnTops = new HashMap<>(); // the highest y set in each column
    private final List<Entity> entities = new ArrayList<>();
    // Sounds played in this level, newest last ("sound at x y z"); nothing is heard
    public final List<String> sounds = new ArrayList<>();
    // Where unset positions come from: air unless the launcher gives the level a terrain
    public Generator generator = (x, y, z) -> Blocks.f_50016_.m_49966_();
    public int minY = -64;
    public int maxY = 320;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    // The blocks (and biome) of positions that were never set
    public interface Generator {
        BlockState blockAt(int x, int y, int z);

        default ResourceKey<Biome> biomeAt(int x, int y, int z) {
            return null;
        }
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    // The server this level belongs to; null on the client
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public int m_141937_() {
        return minY;
    }

    public int m_151558_() {
        return maxY;
    }

    // One long per cube (or per column, y 0), spread by an odd multiplier (one-to-one) so that the map's hashes differ
    private static long key(int x, int y, int z) {
        return (((long) (x & 0x3FFFFF) << 42) | ((long) (z & 0x3FFFFF) << 20) | (y & 0xFFFFF)) * 0x9E3779B97F4A7C15L;
    }

    public BlockState getBlock(int x, int y, int z) {
        if (y < minY || y >= maxY) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState[] cube = sections.get(key(x >> 4, y >> 4, z >> 4));
        BlockState state = cube == null ? null : cube[(y & 15) << 8 | (z & 15) << 4 | (x & 15)];
        return state != null ? state : generator.blockAt(x, y, z);
    }

    public BlockState m_8055_(BlockPos pos) {
        return getBlock(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * The flags argument is ignored: no neighbour updates, block callbacks or client syncing
     * happen, while in Minecraft the flags choose which of these are done.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= maxY) {
            return false;
        }
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        sections.computeIfAbsent(key(x >> 4, y >> 4, z >> 4), k -> new BlockState[4096])[(y & 15) << 8 | (z & 15) << 4 | (x & 15)] = state;
        columnTops.merge(key(x, 0, z), y, Math::max);
        return true;
    }

    // Breaks the block into air; drops are not made
    public boolean m_46961_(BlockPos pos, boolean drop) {
        if (m_8055_(pos).m_60795_()) {
            return false;
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // One above the highest block of the column that counts for the heightmap, or the bottom
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int setTop = columnTops.getOrDefault(key(x, 0, z), Integer.MIN_VALUE);
        for (int y = maxY - 1; y >= minY; y--) {
            if (type.counts(y > setTop ? generator.blockAt(x, y, z) : getBlock(x, y, z))) {
                return y + 1;
            }
        }
        return minY;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceKey<Biome> biome = generator.biomeAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        return key -> Objects.equals(key, biome);
    }

    // Walks the ray in short steps and stops at the first solid block, at the point the ray enters it
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 delta = context.to.m_82546_(from);
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() * 8));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(delta.m_82490_(i / (double) steps));
            int x = (int) Math.floor(p.f_82479_), y = (int) Math.floor(p.f_82480_), z = (int) Math.floor(p.f_82481_);
            if (getBlock(x, y, z).m_60734_().isSolid()) {
                return new BlockHitResult(entryPoint(from, delta, x, y, z), new BlockPos(x, y, z), false);
            }
        }
        Vec3 to = context.to;
        return new BlockHitResult(to, new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_),
                (int) Math.floor(to.f_82481_)), true);
    }

    private static Vec3 entryPoint(Vec3 from, Vec3 delta, int x, int y, int z) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int[] lo = {x, y, z};
        double t = 0.0;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) > 1.0E-9) {
                t = Math.max(t, Math.min((lo[a] - o[a]) / d[a], (lo[a] + 1 - o[a]) / d[a]));
            }
        }
        return from.m_82549_(delta.m_82490_(Math.min(1.0, t)));
    }

    // True when the entity's box overlaps no solid block
    public boolean m_45786_(Entity entity) {
        AABB box = entity.m_20191_();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlock(x, y, z).m_60734_().isSolid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // The live list of entities in this level (players included), without those removed or moved away
    public List<Entity> entities() {
        entities.removeIf(e -> e.isRemoved() || e.m_9236_() != this);
        return entities;
    }

    public boolean m_7967_(Entity entity) {
        if (entities().contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities())) {
            if (type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public Entity m_6815_(int id) {
        for (Entity e : entities()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) {
                players.add(p);
            }
        }
        return players;
    }

    // Nearest player within the distance (any distance when negative)
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double dx = p.m_20185_() - entity.m_20185_(), dy = p.m_20186_() - entity.m_20186_(), dz = p.m_20189_() - entity.m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            if (p != entity && d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(sounds, sound + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    protected static void record(List<String> log, String entry) {
        log.add(entry);
        if (log.size() > 200) {
            log.remove(0);
        }
    }
}
