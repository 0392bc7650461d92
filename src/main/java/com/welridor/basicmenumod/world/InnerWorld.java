/*
 * Gives each player a private, seeded arena in the bleachrevival:inner_world dimension and moves
 * them in and out of it. enter first saves the player's current dimension and position under
 * RETURN_TAG. It then takes a fixed 512-block grid cell from the UUID, rebuilds the scene there
 * when the recorded build seed differs from the stored seed, teleports the player onto the centre
 * and keeps exactly one owned spirit beside them; leave reads the saved location back. The seed
 * stored in the ZanpakutoData tag picks one of eight layouts and seeds every Random the builders
 * use, so the same seed gives the same layout. reset and setWorldType clear the cell and drop the
 * build marker so the next enter rebuilds, and copy moves the marker and return point between
 * player objects.
 */
package com.welridor.basicmenumod.world;

import com.welridor.basicmenumod.entity.InnerSpiritMob;
import com.welridor.basicmenumod.entity.ModEntities;
import com.welridor.basicmenumod.item.ZanpakutoData;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * All state lives in player NBT and in the world's blocks and entities; the class holds only
 * constants.
 */
public final class InnerWorld {
    /**
     * Key for the dimension bleachrevival:inner_world; the server's level lookup returns null when
     * it is not loaded, which enter, reset, setWorldType and both ensureSpiritPresent overloads
     * check before doing anything in it.
     */
    public static final ResourceKey<Level> INNER_WORLD = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("bleachrevival", "inner_world"));
    /**
     * Key in the player's persistent data for a compound with Dimension, X, Y and Z, written by
     * saveReturn and read by leave.
     */
    private static final String RETURN_TAG = "BleachRevivalInnerWorldReturn";
    /**
     * Key inside the ZanpakutoData tag for the long seed that picks the layout; reset keeps it and
     * only drops GENERATED_SEED_TAG, so a reset cell comes back identical.
     */
    private static final String INNER_WORLD_SEED = "InnerWorldSeed";
    /**
     * Key in persistent data recording the seed the cell was last built with; while it equals the
     * current seed ensureInnerWorldBuilt does nothing, so removing it forces a rebuild on the next
     * enter.
     */
    private static final String GENERATED_SEED_TAG = "BleachRevivalInnerWorldGeneratedSeed";
    /**
     * Spacing between player cells and the width of the box getCellSpirits searches; with 2048
     * slots per axis, cell centres run from -524288 to 523776.
     */
    private static final int CELL_SIZE = 512;
    /**
     * Half-width of the cube clearScene empties; it has to exceed the farthest block any builder
     * places, which is 49 blocks out for the inverted city's upper buildings.
     */
    private static final int CLEAR_RADIUS = 80;
    /**
     * Vertical span cleared, -64 to 170 inclusive (235 layers), which covers the lowest building
     * base at y 57 and the ceiling trim at y 137.
     */
    private static final int CLEAR_MIN_Y = -64;
    private static final int CLEAR_MAX_Y = 170;
    /**
     * Walking height: the player is placed at FLOOR_Y + 2, standing on the platforms the builders
     * lay at FLOOR_Y + 1.
     */
    private static final int FLOOR_Y = 96;
    private static final int CEILING_Y = 136;
    /**
     * The index of each name is the variant number: variantFor returns it, variantFromSeed
     * produces it and buildScene dispatches on it, so reordering changes which layout an existing
     * seed builds.
     */
    public static final String[] INNER_WORLD_TYPES = {
            "inverted_city",
            "flooded_pillars",
            "blade_field",
            "ruined_water_hall",
            "crystal_sunset_field",
            "rocky_shore_arena",
            "crimson_wasteland",
            "container_city"
    };

    private InnerWorld() {
    }

    /**
     * Fails with a status message if the dimension is missing. Otherwise order matters: the return
     * point is saved while the player is still in the old dimension, the scene is built before the
     * teleport so they land on a floor, and the spirit is placed afterwards in the target level,
     * three blocks along +x from the arrival spot.
     */
    public static boolean enter(ServerPlayer player) {
        ServerLevel target = player.f_8924_.m_129880_(INNER_WORLD);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Inner World is not loaded."), true);
            return false;
        }

        saveReturn(player);
        BlockPos center = centerFor(player);
        long seed = seedFor(player);
        ensureInnerWorldBuilt(player, target, center, seed);
        // Arrival is centre + (0, 98, 0); the 0.5 offsets put the player in the middle of the
        // block, and yaw and pitch are kept.
        BlockPos pos = center.m_7918_(0, FLOOR_Y + 2, 0);
        player.m_8999_(target, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(),
                player.m_146909_());
        ensureSpiritPresent(player, target, pos.m_7918_(3, 0, 0));
        return true;
    }

    /**
     * Only acts when the player is already in the inner world; it uses the same spot as enter,
     * centre + (3, FLOOR_Y + 2, 0), so it finds and repositions the spirit that enter created.
     */
    public static void ensureSpiritPresent(ServerPlayer player) {
        ServerLevel target = player.f_8924_.m_129880_(INNER_WORLD);
        if (target == null || !player.m_284548_().m_46472_().equals(INNER_WORLD)) {
            return;
        }

        ensureSpiritPresent(player, target, centerFor(player).m_7918_(3, FLOOR_Y + 2, 0));
    }

    /**
     * The marker is removed before the dimension check, so the next enter rebuilds with the
     * unchanged seed even when the level is not loaded now; if it is loaded, the cell's spirits
     * and blocks are cleared at once.
     */
    public static void reset(ServerPlayer player) {
        player.getPersistentData().m_128473_(GENERATED_SEED_TAG);
        ServerLevel target = player.f_8924_.m_129880_(INNER_WORLD);
        if (target == null) {
            return;
        }

        BlockPos center = centerFor(player);
        removeOwnedSpirits(player, target, center);
        clearScene(target, center);
    }

    /**
     * Unknown names return false and change nothing. Otherwise seedFor may first create a seed; it
     * is then nudged to the requested variant and stored, the build marker is dropped and the cell
     * cleared, so the new layout appears on the next enter.
     */
    public static boolean setWorldType(ServerPlayer player, String type) {
        int variant = variantFor(type);
        if (variant < 0) {
            return false;
        }

        CompoundTag tag = ZanpakutoData.ensure(player);
        long current = seedFor(player);
        long adjusted = seedWithVariant(current, variant);
        tag.m_128356_(INNER_WORLD_SEED, adjusted);
        player.getPersistentData().m_128473_(GENERATED_SEED_TAG);
        ServerLevel target = player.f_8924_.m_129880_(INNER_WORLD);
        if (target != null) {
            BlockPos center = centerFor(player);
            removeOwnedSpirits(player, target, center);
            clearScene(target, center);
        }
        return true;
    }

    /**
     * Ignores case and surrounding spaces, and treats spaces and hyphens as underscores: "
     * Blade-Field " becomes blade_field and returns 2, while unknown names return -1.
     */
    public static int variantFor(String type) {
        String normalized = type.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        for (int i = 0; i < INNER_WORLD_TYPES.length; i++) {
            if (INNER_WORLD_TYPES[i].equals(normalized)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the build marker and a copy of the return compound to the new player object only when
     * the old one has them; the seed lives in the ZanpakutoData tag and is not handled here.
     */
    public static void copy(Player oldPlayer, Player newPlayer) {
        CompoundTag oldRoot = oldPlayer.getPersistentData();
        CompoundTag newRoot = newPlayer.getPersistentData();
        if (oldRoot.m_128441_(GENERATED_SEED_TAG)) {
            newRoot.m_128356_(GENERATED_SEED_TAG, oldRoot.m_128454_(GENERATED_SEED_TAG));
        }
        if (oldRoot.m_128441_(RETURN_TAG)) {
            newRoot.m_128365_(RETURN_TAG, oldRoot.m_128469_(RETURN_TAG).m_6426_());
        }
    }

    /**
     * A missing return compound reads as empty, so every fallback applies: dimension
     * Level.f_46428_, and X and Z from the target level's m_220360_ position. A saved dimension
     * that is not loaded also falls back to Level.f_46428_, and false is returned only if that is
     * missing too.
     */
    public static boolean leave(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(RETURN_TAG);
        ResourceKey<Level> returnDimension = Level.f_46428_;
        if (tag.m_128441_("Dimension")) {
            returnDimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dimension")));
        }

        ServerLevel target = player.f_8924_.m_129880_(returnDimension);
        if (target == null) {
            target = player.f_8924_.m_129880_(Level.f_46428_);
        }
        if (target == null) {
            return false;
        }

        // Saved X and Z are floored to block coordinates and passed to
        // HuecoMundo.getPreferredArrival, which chooses the block; the player is put one block
        // above it, centred, keeping yaw and pitch.
        BlockPos center = HuecoMundo.getPreferredArrival(player, target,
                tag.m_128441_("X") ? (int) Math.floor(tag.m_128459_("X")) : target.m_220360_().m_123341_(),
                tag.m_128441_("Z") ? (int) Math.floor(tag.m_128459_("Z")) : target.m_220360_().m_123343_());
        player.m_8999_(target, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, player.m_146908_(),
                player.m_146909_());
        return true;
    }

    /**
     * Searches the cell-sized box around pos and never touches trial spirits. The first spirit
     * owned by this UUID is kept and any further ones are discarded. Spirits with no owner, or
     * whose owner name equals this player's name, are discarded too; other players' spirits are
     * left alone. The kept spirit is moved to pos, and if none was kept a new one is created,
     * given this owner and added to the level.
     */
    private static void ensureSpiritPresent(ServerPlayer player, ServerLevel level, BlockPos pos) {
        List<InnerSpiritMob> spirits = getCellSpirits(level, pos);
        InnerSpiritMob owned = null;
        // Keep one spirit owned by this player; drop duplicates and ownerless or same-named leftovers.
        for (InnerSpiritMob spirit : spirits) {
            if (spirit.isTrial()) {
                continue;
            }
            if (player.m_20148_().equals(spirit.getOwnerId())) {
                if (owned == null) {
                    owned = spirit;
                } else {
                    spirit.m_146870_();
                }
                continue;
            }

            if (spirit.getOwnerId() == null || player.m_36316_().getName().equals(spirit.getOwnerName())) {
                spirit.m_146870_();
            }
        }

        if (owned != null) {
            // Yaw is the player's plus 180 degrees, turning the spirit opposite to the player's
            // heading.
            owned.m_20035_(pos, player.m_146908_() + 180.0F, 0.0F);
            return;
        }

        InnerSpiritMob spirit = ModEntities.INNER_SPIRIT.get().m_20615_(level);
        // The entity factory's result is checked, so a null spawns nothing.
        if (spirit != null) {
            spirit.setOwner(player.m_20148_(), player.m_36316_().getName());
            spirit.m_20035_(pos, player.m_146908_() + 180.0F, 0.0F);
            level.m_7967_(spirit);
        }
    }

    /**
     * Overwrites any earlier return point; the dimension id is stored as text so leave can rebuild
     * the key from it.
     */
    private static void saveReturn(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128347_("X", player.m_20185_());
        tag.m_128347_("Y", player.m_20186_());
        tag.m_128347_("Z", player.m_20189_());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    // Each player gets a fixed grid cell derived from their UUID.
    private static BlockPos centerFor(ServerPlayer player) {
        long most = player.m_20148_().getMostSignificantBits();
        long least = player.m_20148_().getLeastSignificantBits();
        // Folding the high 32 bits onto the low ones and reducing mod 2048 gives a slot from -1024
        // to 1023 per axis; a folded value of 5000 gives 5000 mod 2048 = 904, minus 1024 = -120,
        // so x = -61440. Two UUIDs with equal folded values share a cell.
        int gridX = Math.floorMod((int) (most ^ (most >>> 32)), 2048) - 1024;
        int gridZ = Math.floorMod((int) (least ^ (least >>> 32)), 2048) - 1024;
        return new BlockPos(gridX * CELL_SIZE, 0, gridZ * CELL_SIZE);
    }

    /**
     * Searches from the cell centre at floor height, and every non-trial and trial spirit found in
     * the box is discarded, whoever owns it.
     */
    private static void removeOwnedSpirits(ServerPlayer player, ServerLevel level, BlockPos center) {
        removeCellSpirits(level, center.m_7918_(0, FLOOR_Y, 0));
    }

    private static void removeCellSpirits(ServerLevel level, BlockPos center) {
        for (InnerSpiritMob spirit : getCellSpirits(level, center)) {
            spirit.m_146870_();
        }
    }

    /**
     * The one-block box is inflated by 256 on every side, giving a box 513 wide centred on the
     * given position, so it reaches one block past the midpoint to each neighbouring cell.
     */
    private static List<InnerSpiritMob> getCellSpirits(ServerLevel level, BlockPos center) {
        AABB cell = new AABB(center).m_82377_(CELL_SIZE / 2.0, CELL_SIZE / 2.0, CELL_SIZE / 2.0);
        return level.m_45976_(InnerSpiritMob.class, cell);
    }

    /**
     * On first use the seed mixes both UUID halves, the hash of the FinalName string and
     * System.nanoTime, so it cannot be recreated; once stored it is reused, and later changes to
     * FinalName do not alter it.
     */
    private static long seedFor(ServerPlayer player) {
        CompoundTag tag = ZanpakutoData.ensure(player);
        if (!tag.m_128441_(INNER_WORLD_SEED)) {
            long seed = player.m_20148_().getMostSignificantBits()
                    ^ player.m_20148_().getLeastSignificantBits()
                    ^ tag.m_128461_("FinalName").hashCode()
                    ^ System.nanoTime();
            tag.m_128356_(INNER_WORLD_SEED, seed);
        }
        return tag.m_128454_(INNER_WORLD_SEED);
    }

    /**
     * Skips all work while the marker equals the seed. Otherwise it clears, builds, then records
     * the seed; because the seed is recorded last, a build that throws leaves the marker unset and
     * is retried on the next enter.
     */
    private static void ensureInnerWorldBuilt(ServerPlayer player, ServerLevel level, BlockPos center, long seed) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(GENERATED_SEED_TAG) && data.m_128454_(GENERATED_SEED_TAG) == seed) {
            return;
        }

        clearScene(level, center);
        buildScene(level, center, seed);
        data.m_128356_(GENERATED_SEED_TAG, seed);
    }

    /**
     * Visits every position of a 161 x 235 x 161 cube, about 6.09 million checks, and writes air
     * only where the block is not already air, using flag 2 so changes reach clients without
     * neighbour updates.
     */
    private static void clearScene(ServerLevel level, BlockPos center) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = center.m_123341_() - CLEAR_RADIUS; x <= center.m_123341_() + CLEAR_RADIUS; x++) {
            for (int y = CLEAR_MIN_Y; y <= CLEAR_MAX_Y; y++) {
                for (int z = center.m_123343_() - CLEAR_RADIUS; z <= center.m_123343_() + CLEAR_RADIUS; z++) {
                    cursor.m_122178_(x, y, z);
                    if (!level.m_8055_(cursor).m_60795_()) {
                        level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    /**
     * The variant builder runs first and addSharedDetails second, so shared details overwrite the
     * layout where they overlap; variant 0 and any other value fall to the inverted city.
     */
    private static void buildScene(ServerLevel level, BlockPos center, long seed) {
        int variant = variantFromSeed(seed);
        switch (variant) {
            case 1 -> buildFloodedPillars(level, center, seed);
            case 2 -> buildBladeField(level, center, seed);
            case 3 -> buildRuinedWaterHall(level, center, seed);
            case 4 -> buildCrystalSunsetField(level, center, seed);
            case 5 -> buildRockyShoreArena(level, center, seed);
            case 6 -> buildCrimsonWasteland(level, center, seed);
            case 7 -> buildContainerCity(level, center, seed);
            default -> buildInvertedCity(level, center, seed);
        }
        addSharedDetails(level, center, seed);
    }

    /**
     * Folds the seed to 32 bits and takes it mod the type count; floorMod keeps negatives in 0 to
     * 7, and seed 10 gives 10 mod 8 = 2, blade_field.
     */
    private static int variantFromSeed(long seed) {
        return Math.floorMod((int) (seed ^ (seed >>> 32)), INNER_WORLD_TYPES.length);
    }

    // Nudges the seed until it maps to the requested variant, with a fixed fallback.
    private static long seedWithVariant(long seed, int variant) {
        long adjusted = seed;
        // Adding one usually moves the folded value by one, so a match normally comes within eight
        // tries. The fallback also lands on the variant: (v << 32) ^ v truncates to v, and v mod 8
        // = v.
        for (int i = 0; i < 256; i++) {
            if (variantFromSeed(adjusted) == variant) {
                return adjusted;
            }
            adjusted++;
        }
        return ((long) variant) << 32;
    }

    /**
     * A paved strip with a raised trim border and glass inlays, lower buildings that rise until
     * their tops are level with the floor, and upper buildings hanging from CEILING_Y with trim
     * and dark-glass bands above them.
     */
    private static void buildInvertedCity(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState pavement = Blocks.f_152555_.m_49966_();
        BlockState trim = Blocks.f_50730_.m_49966_();
        BlockState glass = Blocks.f_50203_.m_49966_();
        BlockState darkGlass = Blocks.f_50211_.m_49966_();

        fill(level, center.m_7918_(-18, FLOOR_Y, -7), center.m_7918_(18, FLOOR_Y, 7), pavement);
        fill(level, center.m_7918_(-20, FLOOR_Y + 1, -9), center.m_7918_(20, FLOOR_Y + 1, -8), trim);
        fill(level, center.m_7918_(-20, FLOOR_Y + 1, 8), center.m_7918_(20, FLOOR_Y + 1, 9), trim);
        fill(level, center.m_7918_(-20, FLOOR_Y + 1, -7), center.m_7918_(-19, FLOOR_Y + 1, 7), trim);
        fill(level, center.m_7918_(19, FLOOR_Y + 1, -7), center.m_7918_(20, FLOOR_Y + 1, 7), trim);
        // x runs -15, -9, -3, 3, 9, 15, giving six 3x3 glass patches on each side of the centre
        // line.
        for (int x = -15; x <= 15; x += 6) {
            fill(level, center.m_7918_(x, FLOOR_Y + 1, -5), center.m_7918_(x + 2, FLOOR_Y + 1, -3), glass);
            fill(level, center.m_7918_(x, FLOOR_Y + 1, 3), center.m_7918_(x + 2, FLOOR_Y + 1, 5), glass);
        }

        // Seven lower buildings alternate sides, starting on -z; the origin is FLOOR_Y - height
        // and buildBuilding grows them upward, so every top ends at the floor. buildBuilding also
        // draws from this Random, so changing any draw here reshapes every later building for the
        // same seed.
        for (int i = 0; i < 7; i++) {
            int zSide = i % 2 == 0 ? -1 : 1;
            int x = -34 + i * 11 + random.nextInt(5);
            int z = zSide * (18 + random.nextInt(8));
            int width = 7 + random.nextInt(5);
            int depth = 7 + random.nextInt(5);
            int height = 22 + random.nextInt(18);
            buildBuilding(level, center.m_7918_(x, FLOOR_Y - height, z), width, height, depth, false, random);
        }

        // Eight upper buildings start on +z and are built inverted from CEILING_Y, hanging as low
        // as y 101.
        for (int i = 0; i < 8; i++) {
            int zSide = i % 2 == 0 ? 1 : -1;
            int x = -38 + i * 10 + random.nextInt(5);
            int z = zSide * (17 + random.nextInt(10));
            int width = 8 + random.nextInt(6);
            int depth = 7 + random.nextInt(6);
            int height = 18 + random.nextInt(18);
            buildBuilding(level, center.m_7918_(x, CEILING_Y, z), width, height, depth, true, random);
        }

        fill(level, center.m_7918_(-36, CEILING_Y + 1, -12), center.m_7918_(36, CEILING_Y + 1, -10), trim);
        fill(level, center.m_7918_(-36, CEILING_Y + 1, 10), center.m_7918_(36, CEILING_Y + 1, 12), trim);
        for (int x = -33; x <= 33; x += 8) {
            fill(level, center.m_7918_(x, CEILING_Y, -11), center.m_7918_(x + 3, CEILING_Y, -11), darkGlass);
            fill(level, center.m_7918_(x, CEILING_Y, 11), center.m_7918_(x + 3, CEILING_Y, 11), darkGlass);
        }
    }

    /**
     * A platform in a contained pool with randomly placed pillars rising out of the water.
     */
    private static void buildFloodedPillars(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState quartz = Blocks.f_50472_.m_49966_();
        BlockState cracked = Blocks.f_50224_.m_49966_();
        BlockState pale = Blocks.f_50542_.m_49966_();
        // The containment box (radius 45, y 90 to 98) is placed first, so the water fill (radius
        // 42, y 92 to 95) sits inside it.
        addWaterContainment(level, center, 45, FLOOR_Y - 6, FLOOR_Y + 2);

        fill(level, center.m_7918_(-42, FLOOR_Y - 4, -42), center.m_7918_(42, FLOOR_Y - 1, 42), water);
        fill(level, center.m_7918_(-5, FLOOR_Y, -5), center.m_7918_(5, FLOOR_Y, 5), quartz);
        fill(level, center.m_7918_(-4, FLOOR_Y + 1, -4), center.m_7918_(4, FLOOR_Y + 1, 4), pale);

        // Skipped tries draw only x and z, so each skip shifts every later random value. Pillars
        // start in the water at FLOOR_Y - 4, are 3 or 5 wide and reach 8 to 25 above the floor,
        // with an optional cap one block wider on each side.
        for (int i = 0; i < 28; i++) {
            int x = -38 + random.nextInt(77);
            int z = -38 + random.nextInt(77);
            if (Math.abs(x) < 9 && Math.abs(z) < 9) {
                continue;
            }

            int radius = 1 + random.nextInt(2);
            int height = 8 + random.nextInt(18);
            BlockState state = random.nextBoolean() ? quartz : cracked;
            fill(level, center.m_7918_(x - radius, FLOOR_Y - 4, z - radius), center.m_7918_(x + radius, FLOOR_Y + height, z + radius), state);
            if (random.nextBoolean()) {
                fill(level, center.m_7918_(x - radius - 1, FLOOR_Y + height + 1, z - radius - 1), center.m_7918_(x + radius + 1, FLOOR_Y + height + 1, z + radius + 1), state);
            }
        }
    }

    /**
     * A sand field with a packed centre, upright blades and three square rings.
     */
    private static void buildBladeField(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState sand = Blocks.f_50394_.m_49966_();
        BlockState packed = Blocks.f_220843_.m_49966_();
        BlockState blade = Blocks.f_50183_.m_49966_();
        BlockState handle = Blocks.f_50483_.m_49966_();
        BlockState guard = Blocks.f_50734_.m_49966_();

        fill(level, center.m_7918_(-38, FLOOR_Y - 1, -38), center.m_7918_(38, FLOOR_Y - 1, 38), sand);
        fill(level, center.m_7918_(-10, FLOOR_Y, -10), center.m_7918_(10, FLOOR_Y, 10), packed);
        fill(level, center.m_7918_(-6, FLOOR_Y + 1, -6), center.m_7918_(6, FLOOR_Y + 1, 6), sand);

        // Each blade is a handle at floor height, a guard above it and a column from two blocks up
        // to height + 2, so 4 to 8 blocks for height 3 to 7.
        for (int i = 0; i < 22; i++) {
            int x = -36 + random.nextInt(73);
            int z = -36 + random.nextInt(73);
            if (Math.abs(x) < 7 && Math.abs(z) < 7) {
                continue;
            }
            int height = 3 + random.nextInt(5);
            BlockPos base = center.m_7918_(x, FLOOR_Y, z);
            level.m_7731_(base, handle, 2);
            level.m_7731_(base.m_7494_(), guard, 2);
            fill(level, base.m_6630_(2), base.m_6630_(height + 2), blade);
        }

        // Square outlines at distances 14, 23 and 32, drawn after the blades, so a handle standing
        // on an outline is replaced by it.
        for (int ring = 0; ring < 3; ring++) {
            int size = 14 + ring * 9;
            fill(level, center.m_7918_(-size, FLOOR_Y, -size), center.m_7918_(size, FLOOR_Y, -size), packed);
            fill(level, center.m_7918_(-size, FLOOR_Y, size), center.m_7918_(size, FLOOR_Y, size), packed);
            fill(level, center.m_7918_(-size, FLOOR_Y, -size), center.m_7918_(-size, FLOOR_Y, size), packed);
            fill(level, center.m_7918_(size, FLOOR_Y, -size), center.m_7918_(size, FLOOR_Y, size), packed);
        }
    }

    /**
     * A hall floor in a contained pool, with two raised dark beams and rows of broken columns
     * along them.
     */
    private static void buildRuinedWaterHall(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState floor = Blocks.f_152559_.m_49966_();
        BlockState cracked = Blocks.f_152595_.m_49966_();
        BlockState column = Blocks.f_50281_.m_49966_();
        BlockState dark = Blocks.f_50735_.m_49966_();
        addWaterContainment(level, center, 45, FLOOR_Y - 6, FLOOR_Y + 2);

        fill(level, center.m_7918_(-42, FLOOR_Y - 3, -42), center.m_7918_(42, FLOOR_Y - 1, 42), water);
        fill(level, center.m_7918_(-16, FLOOR_Y, -10), center.m_7918_(16, FLOOR_Y, 10), floor);
        fill(level, center.m_7918_(-6, FLOOR_Y + 1, -4), center.m_7918_(6, FLOOR_Y + 1, 4), cracked);

        fill(level, center.m_7918_(-23, FLOOR_Y + 4, -18), center.m_7918_(23, FLOOR_Y + 5, -16), dark);
        fill(level, center.m_7918_(-23, FLOOR_Y + 4, 16), center.m_7918_(23, FLOOR_Y + 5, 18), dark);
        // x takes -28 to 28 in steps of 8, eight positions each paired with z -18 and 18, giving
        // sixteen 3x3 columns rising from the water with tops between y 99 and y 114. Columns come
        // after the beams and replace beam blocks where they cross.
        for (int x = -28; x <= 28; x += 8) {
            for (int z : new int[] {-18, 18}) {
                int broken = random.nextInt(5);
                int height = 7 + random.nextInt(12);
                fill(level, center.m_7918_(x, FLOOR_Y - 3, z), center.m_7918_(x + 2, FLOOR_Y + height - broken, z + 2), column);
            }
        }

        // Twelve cracked patches from 1x1 to 4x4 anywhere from -34 to 34, with no centre
        // exclusion.
        for (int i = 0; i < 12; i++) {
            int x = -34 + random.nextInt(69);
            int z = -34 + random.nextInt(69);
            fill(level, center.m_7918_(x, FLOOR_Y, z), center.m_7918_(x + random.nextInt(4), FLOOR_Y, z + random.nextInt(4)), cracked);
        }
    }

    /**
     * A floor with a broken centre and a glow pad, tapered crystal spires, some with glowing tips,
     * and rows of broken strips.
     */
    private static void buildCrystalSunsetField(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState floor = Blocks.f_50471_.m_49966_();
        BlockState broken = Blocks.f_50064_.m_49966_();
        BlockState crystal = Blocks.f_50354_.m_49966_();
        BlockState deepCrystal = Blocks.f_50568_.m_49966_();
        BlockState glow = Blocks.f_50141_.m_49966_();

        fill(level, center.m_7918_(-42, FLOOR_Y - 1, -42), center.m_7918_(42, FLOOR_Y - 1, 42), floor);
        fill(level, center.m_7918_(-10, FLOOR_Y, -10), center.m_7918_(10, FLOOR_Y, 10), broken);
        fill(level, center.m_7918_(-3, FLOOR_Y + 1, -3), center.m_7918_(3, FLOOR_Y + 1, 3), glow);

        for (int i = 0; i < 34; i++) {
            int x = -40 + random.nextInt(81);
            int z = -40 + random.nextInt(81);
            if (Math.abs(x) < 9 && Math.abs(z) < 9) {
                continue;
            }
            int height = 5 + random.nextInt(18);
            int radius = 1 + random.nextInt(2);
            BlockState state = random.nextBoolean() ? crystal : deepCrystal;
            // Layers above 65% of the height shrink by one on each side: for height 10, layers 7,
            // 8 and 9 taper, and a radius-1 spire becomes a single column there.
            for (int y = 0; y < height; y++) {
                int taper = y > height * 0.65 ? 1 : 0;
                fill(level, center.m_7918_(x - radius + taper, FLOOR_Y + y, z - radius + taper),
                        center.m_7918_(x + radius - taper, FLOOR_Y + y, z + radius - taper), state);
            }
            // On average one spire in three gets a three-block glow tip starting at FLOOR_Y +
            // height.
            if (random.nextInt(3) == 0) {
                fill(level, center.m_7918_(x, FLOOR_Y + height, z), center.m_7918_(x, FLOOR_Y + height + 2, z), glow);
            }
        }

        // x steps from -36 to 36 by 9, giving nine 5x3 strips on each side at z 28 to 30 and -30
        // to -28.
        for (int x = -36; x <= 36; x += 9) {
            fill(level, center.m_7918_(x, FLOOR_Y, -30), center.m_7918_(x + 4, FLOOR_Y, -28), broken);
            fill(level, center.m_7918_(x, FLOOR_Y, 28), center.m_7918_(x + 4, FLOOR_Y, 30), broken);
        }
    }

    /**
     * A stone and brick deck in a contained pool, with scattered rocks and stone piers on both
     * sides.
     */
    private static void buildRockyShoreArena(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState cobble = Blocks.f_50652_.m_49966_();
        BlockState bricks = Blocks.f_50222_.m_49966_();
        BlockState moss = Blocks.f_50079_.m_49966_();

        addWaterContainment(level, center, 47, FLOOR_Y - 6, FLOOR_Y + 2);
        fill(level, center.m_7918_(-44, FLOOR_Y - 4, -44), center.m_7918_(44, FLOOR_Y - 2, 44), water);
        fill(level, center.m_7918_(-24, FLOOR_Y - 1, -18), center.m_7918_(24, FLOOR_Y - 1, 18), stone);
        fill(level, center.m_7918_(-16, FLOOR_Y, -10), center.m_7918_(16, FLOOR_Y, 10), bricks);
        fill(level, center.m_7918_(-4, FLOOR_Y + 1, -3), center.m_7918_(4, FLOOR_Y + 1, 3), cobble);

        // The skip zone |x| < 11 and |z| < 8 roughly covers the brick deck. Rocks 3 to 9 wide rise
        // from FLOOR_Y - 1 to one to four blocks above the floor, and since they grow in every
        // direction from their centre, one just outside the zone can still cover the deck's edge.
        for (int i = 0; i < 42; i++) {
            int x = -42 + random.nextInt(85);
            int z = -42 + random.nextInt(85);
            if (Math.abs(x) < 11 && Math.abs(z) < 8) {
                continue;
            }
            int radius = 1 + random.nextInt(4);
            int height = 1 + random.nextInt(4);
            BlockState state = random.nextBoolean() ? cobble : moss;
            fill(level, center.m_7918_(x - radius, FLOOR_Y - 1, z - radius), center.m_7918_(x + radius, FLOOR_Y + height, z + radius), state);
        }

        // z = -22, -11, 0, 11, 22 gives five two-high, three-wide stone piers on each side, from
        // 24 to 34 blocks out along x.
        for (int z = -22; z <= 22; z += 11) {
            fill(level, center.m_7918_(-34, FLOOR_Y, z), center.m_7918_(-24, FLOOR_Y + 1, z + 2), stone);
            fill(level, center.m_7918_(24, FLOOR_Y, z), center.m_7918_(34, FLOOR_Y + 1, z + 2), stone);
        }
    }

    /**
     * A netherrack field with an ash centre and a red pad, magma streaks and dark pillars, some
     * with red caps.
     */
    private static void buildCrimsonWasteland(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState ash = Blocks.f_50730_.m_49966_();
        BlockState red = Blocks.f_50452_.m_49966_();
        BlockState netherrack = Blocks.f_50134_.m_49966_();
        BlockState magma = Blocks.f_50450_.m_49966_();
        BlockState dark = Blocks.f_50735_.m_49966_();

        fill(level, center.m_7918_(-42, FLOOR_Y - 1, -42), center.m_7918_(42, FLOOR_Y - 1, 42), netherrack);
        fill(level, center.m_7918_(-12, FLOOR_Y, -12), center.m_7918_(12, FLOOR_Y, 12), ash);
        fill(level, center.m_7918_(-5, FLOOR_Y + 1, -5), center.m_7918_(5, FLOOR_Y + 1, 5), red);

        for (int i = 0; i < 18; i++) {
            int x = -40 + random.nextInt(81);
            int z = -40 + random.nextInt(81);
            // length is drawn before the skip test, so skipped tries use three draws; streaks
            // extend 3 to 12 blocks past x and are 1 to 3 wide along z.
            int length = 3 + random.nextInt(10);
            if (Math.abs(x) < 10 && Math.abs(z) < 10) {
                continue;
            }
            fill(level, center.m_7918_(x, FLOOR_Y, z), center.m_7918_(x + length, FLOOR_Y, z + random.nextInt(3)), magma);
        }

        // Fourteen 3x3 pillars 4 to 13 high with no centre exclusion; about half get a 7x3,
        // two-high red cap that overhangs two blocks toward -x.
        for (int i = 0; i < 14; i++) {
            int x = -38 + random.nextInt(77);
            int z = -38 + random.nextInt(77);
            int height = 4 + random.nextInt(10);
            fill(level, center.m_7918_(x, FLOOR_Y, z), center.m_7918_(x + 2, FLOOR_Y + height, z + 2), dark);
            if (random.nextBoolean()) {
                fill(level, center.m_7918_(x - 2, FLOOR_Y + height, z), center.m_7918_(x + 4, FLOOR_Y + height + 1, z + 2), red);
            }
        }
    }

    /**
     * A road layer with cross streets and a centre pad, randomly stacked containers with trim
     * roofs, and smoke columns.
     */
    private static void buildContainerCity(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed);
        BlockState road = Blocks.f_50497_.m_49966_();
        BlockState trim = Blocks.f_50505_.m_49966_();
        BlockState smoke = Blocks.f_50207_.m_49966_();
        BlockState[] containers = {
                Blocks.f_50301_.m_49966_(),
                Blocks.f_50296_.m_49966_(),
                Blocks.f_50300_.m_49966_(),
                Blocks.f_50291_.m_49966_()
        };

        fill(level, center.m_7918_(-42, FLOOR_Y - 1, -42), center.m_7918_(42, FLOOR_Y - 1, 42), road);
        // Two 13-wide cross streets along both axes at FLOOR_Y, laid over the road layer at
        // FLOOR_Y - 1.
        fill(level, center.m_7918_(-6, FLOOR_Y, -42), center.m_7918_(6, FLOOR_Y, 42), trim);
        fill(level, center.m_7918_(-42, FLOOR_Y, -6), center.m_7918_(42, FLOOR_Y, 6), trim);
        fill(level, center.m_7918_(-4, FLOOR_Y + 1, -4), center.m_7918_(4, FLOOR_Y + 1, 4), road);

        // A try is skipped when either coordinate is within 9 of the centre, but only the starting
        // corner is tested and the box grows toward +x and +z, so a container at x = -10 with
        // width 6 reaches x = -4. Stacks of 1 to 3 make containers 4 to 10 blocks tall, with a
        // trim roof one block above.
        for (int i = 0; i < 22; i++) {
            int x = -40 + random.nextInt(81);
            int z = -40 + random.nextInt(81);
            if (Math.abs(x) < 10 || Math.abs(z) < 10) {
                continue;
            }
            int width = 4 + random.nextInt(3);
            int depth = 9 + random.nextInt(5);
            int stacks = 1 + random.nextInt(3);
            BlockState state = containers[random.nextInt(containers.length)];
            fill(level, center.m_7918_(x, FLOOR_Y, z), center.m_7918_(x + width, FLOOR_Y + stacks * 3, z + depth), state);
            fill(level, center.m_7918_(x, FLOOR_Y + stacks * 3 + 1, z), center.m_7918_(x + width, FLOOR_Y + stacks * 3 + 1, z + depth), trim);
        }

        // Nine 2x2 columns from FLOOR_Y + 1 to 7 to 14 blocks above the floor, placed anywhere,
        // including on the centre pad.
        for (int i = 0; i < 9; i++) {
            int x = -36 + random.nextInt(73);
            int z = -36 + random.nextInt(73);
            fill(level, center.m_7918_(x, FLOOR_Y + 1, z), center.m_7918_(x + 1, FLOOR_Y + 7 + random.nextInt(8), z + 1), smoke);
        }
    }

    /**
     * Lays a square floor at bottomY and four walls up to topY with no lid; the corner columns are
     * written twice.
     */
    private static void addWaterContainment(ServerLevel level, BlockPos center, int radius, int bottomY, int topY) {
        BlockState barrier = Blocks.f_50375_.m_49966_();
        fill(level, center.m_7918_(-radius, bottomY, -radius), center.m_7918_(radius, bottomY, radius), barrier);
        fill(level, center.m_7918_(-radius, bottomY, -radius), center.m_7918_(-radius, topY, radius), barrier);
        fill(level, center.m_7918_(radius, bottomY, -radius), center.m_7918_(radius, topY, radius), barrier);
        fill(level, center.m_7918_(-radius, bottomY, -radius), center.m_7918_(radius, topY, -radius), barrier);
        fill(level, center.m_7918_(-radius, bottomY, radius), center.m_7918_(radius, topY, radius), barrier);
    }

    /**
     * The Random is seeded with the seed XORed with a fixed constant, so its draws differ from the
     * variant builder's while still depending only on the seed.
     */
    private static void addSharedDetails(ServerLevel level, BlockPos center, long seed) {
        Random random = new Random(seed ^ 0x5A17B1ADEL);
        BlockState light = Blocks.f_50386_.m_49966_();
        BlockState rod = Blocks.f_50489_.m_49966_();
        BlockState glass = Blocks.f_50203_.m_49966_();
        BlockState dark = Blocks.f_50734_.m_49966_();
        BlockState quartz = Blocks.f_50472_.m_49966_();

        // Ten lamps one to five blocks above the floor, each set on a single dark block and
        // sometimes topped with glass; the centre 15x15 is skipped.
        for (int i = 0; i < 10; i++) {
            int x = -42 + random.nextInt(85);
            int z = -42 + random.nextInt(85);
            if (Math.abs(x) < 8 && Math.abs(z) < 8) {
                continue;
            }
            int y = FLOOR_Y + 1 + random.nextInt(5);
            level.m_7731_(center.m_7918_(x, y, z), light, 2);
            fill(level, center.m_7918_(x, y - 1, z), center.m_7918_(x, y - 1, z), dark);
            if (random.nextBoolean()) {
                level.m_7731_(center.m_7918_(x, y + 1, z), glass, 2);
            }
        }

        // Eighteen rods reach 48 blocks out, beyond the 42-block floors of most layouts, so some
        // can stand over empty space; about a third get a 3x3 quartz cap one block above the top.
        for (int i = 0; i < 18; i++) {
            int x = -48 + random.nextInt(97);
            int z = -48 + random.nextInt(97);
            if (Math.abs(x) < 7 && Math.abs(z) < 7) {
                continue;
            }
            int height = 2 + random.nextInt(5);
            fill(level, center.m_7918_(x, FLOOR_Y, z), center.m_7918_(x, FLOOR_Y + height, z), rod);
            if (random.nextInt(3) == 0) {
                fill(level, center.m_7918_(x - 1, FLOOR_Y + height + 1, z - 1), center.m_7918_(x + 1, FLOOR_Y + height + 1, z + 1), quartz);
            }
        }

        // Eight plus-shaped marks with 5-block arms at FLOOR_Y + 1; there is no centre exclusion,
        // so one can land on the arrival platform.
        for (int i = 0; i < 8; i++) {
            int x = -36 + random.nextInt(73);
            int z = -36 + random.nextInt(73);
            fill(level, center.m_7918_(x - 2, FLOOR_Y + 1, z), center.m_7918_(x + 2, FLOOR_Y + 1, z), dark);
            fill(level, center.m_7918_(x, FLOOR_Y + 1, z - 2), center.m_7918_(x, FLOOR_Y + 1, z + 2), dark);
        }
    }

    /**
     * Fills a solid (width + 1) x (height + 1) x (depth + 1) box from y1 to y2, marks the four
     * vertical corner edges, then replaces wall blocks on the four faces with windows. inverted
     * only moves the box, so it spans origin.y - height to origin.y instead of origin.y to
     * origin.y + height.
     */
    private static void buildBuilding(ServerLevel level, BlockPos origin, int width, int height, int depth, boolean inverted, Random random) {
        // The wall choice draws from the caller's Random, so it is part of the seeded sequence.
        BlockState wall = random.nextBoolean() ? Blocks.f_50501_.m_49966_() : Blocks.f_50296_.m_49966_();
        BlockState edge = Blocks.f_50734_.m_49966_();
        BlockState window = Blocks.f_50203_.m_49966_();
        int y1 = inverted ? origin.m_123342_() - height : origin.m_123342_();
        int y2 = inverted ? origin.m_123342_() : origin.m_123342_() + height;

        fill(level, origin.m_7918_(0, y1 - origin.m_123342_(), 0), origin.m_7918_(width, y2 - origin.m_123342_(), depth), wall);
        fill(level, new BlockPos(origin.m_123341_(), y1, origin.m_123343_()), new BlockPos(origin.m_123341_(), y2, origin.m_123343_()), edge);
        fill(level, new BlockPos(origin.m_123341_() + width, y1, origin.m_123343_()), new BlockPos(origin.m_123341_() + width, y2, origin.m_123343_()), edge);
        fill(level, new BlockPos(origin.m_123341_(), y1, origin.m_123343_() + depth), new BlockPos(origin.m_123341_(), y2, origin.m_123343_() + depth), edge);
        fill(level, new BlockPos(origin.m_123341_() + width, y1, origin.m_123343_() + depth), new BlockPos(origin.m_123341_() + width, y2, origin.m_123343_() + depth), edge);

        // Window rows start three above y1 and repeat every five while below y2 - 2; for y1 = 74
        // and y2 = 96 that gives rows 77, 82, 87 and 92. On each face a window goes every third
        // block from offset 2 while below width - 1 (or depth - 1), so width 7 gives offsets 2 and
        // 5.
        for (int y = y1 + 3; y < y2 - 2; y += 5) {
            for (int x = origin.m_123341_() + 2; x < origin.m_123341_() + width - 1; x += 3) {
                level.m_7731_(new BlockPos(x, y, origin.m_123343_()), window, 2);
                level.m_7731_(new BlockPos(x, y, origin.m_123343_() + depth), window, 2);
            }
            for (int z = origin.m_123343_() + 2; z < origin.m_123343_() + depth - 1; z += 3) {
                level.m_7731_(new BlockPos(origin.m_123341_(), y, z), window, 2);
                level.m_7731_(new BlockPos(origin.m_123341_() + width, y, z), window, 2);
            }
        }
    }

    /**
     * Fills the inclusive box between two corners given in any order, so they may be swapped or
     * equal, giving a single block. From (-5, 96, -5) to (5, 96, 5) writes 11 x 1 x 11 = 121
     * blocks, each with flag 2, replacing whatever was there.
     */
    private static void fill(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        int minX = Math.min(from.m_123341_(), to.m_123341_());
        int minY = Math.min(from.m_123342_(), to.m_123342_());
        int minZ = Math.min(from.m_123343_(), to.m_123343_());
        int maxX = Math.max(from.m_123341_(), to.m_123341_());
        int maxY = Math.max(from.m_123342_(), to.m_123342_());
        int maxZ = Math.max(from.m_123343_(), to.m_123343_());

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.m_122178_(x, y, z);
                    level.m_7731_(cursor, state, 2);
                }
            }
        }
    }
}
