/*
 * Moves players between the overworld and Hueco Mundo, and holds that dimension at a fixed time of
 * day. Going in, teleport stores the player's position and dimension under RETURN_TAG in the
 * player's persistent data, then lands them at getPreferredArrival. Going out, teleportOut reuses
 * that stored position when it was recorded in the overworld, and otherwise picks an arrival near
 * the world spawn. Points saved per dimension by rememberSpawn under SPAWN_TAG come first within
 * getPreferredArrival.
 */
package com.welridor.basicmenumod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public final class HuecoMundo {
    public static final ResourceKey<Level> HUECO_MUNDO = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("bleachrevival", "hueco_mundo"));
    private static final String RETURN_TAG = "BleachRevivalGargantaReturn";
    private static final String SPAWN_TAG = "BleachRevivalDimensionSpawns";

    private HuecoMundo() {
    }

    public static boolean teleport(ServerPlayer player) {
        // Acts as a toggle: a player already in Hueco Mundo is sent out instead.
        if (player.m_284548_().m_46472_().equals(HUECO_MUNDO)) {
            return teleportOut(player);
        }

        ServerLevel target = player.f_8924_.m_129880_(HUECO_MUNDO);
        if (target == null) {
            // The true flag shows the message above the hotbar instead of in chat.
            player.m_5661_(Component.m_237113_("Hueco Mundo is not loaded."), true);
            return false;
        }

        // Saved before the jump so that teleportOut can put the player back at this exact spot.
        saveReturn(player);
        // The player's own x/z is the last fallback, so without a stored or respawn point they
        // land at the same x/z in Hueco Mundo.
        BlockPos center = getPreferredArrival(player, target, player.m_146903_(), player.m_146907_());
        // The +0.5 centres the player in the block, and +1.0 places them one block above the
        // returned position.
        player.m_8999_(target, center.m_123341_() + 0.5D, center.m_123342_() + 1.0D, center.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        return true;
    }

    public static void keepMidnight(ServerLevel level) {
        // Day time is compared modulo 24000 ticks, and any value other than 18000 resets it to
        // absolute 18000, so a write happens only after time has moved.
        if (level.m_46472_().equals(HUECO_MUNDO) && level.m_46468_() % 24000L != 18000L) {
            level.m_8615_(18000L);
        }
    }

    private static boolean teleportOut(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        if (overworld == null) {
            return false;
        }

        CompoundTag back = player.getPersistentData().m_128469_(RETURN_TAG);
        // A missing return record, or one taken in another dimension, fails this comparison and
        // falls back to an arrival point.
        if (overworld.m_46472_().m_135782_().toString().equals(back.m_128461_("Dimension"))) {
            player.m_8999_(overworld, back.m_128459_("X"), back.m_128459_("Y"), back.m_128459_("Z"), player.m_146908_(), player.m_146909_());
            return true;
        }
        BlockPos center = getPreferredArrival(player, overworld, overworld.m_220360_().m_123341_(),
                overworld.m_220360_().m_123343_());
        player.m_8999_(overworld, center.m_123341_() + 0.5D, center.m_123342_() + 1.0D, center.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        return true;
    }

    /**
     * Replaces any earlier point for the same dimension; writing root back stores it even when
     * SPAWN_TAG did not exist before.
     */
    public static void rememberSpawn(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        CompoundTag root = player.getPersistentData().m_128469_(SPAWN_TAG);
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        root.m_128365_(dimension.m_135782_().toString(), tag);
        player.getPersistentData().m_128365_(SPAWN_TAG, root);
    }

    /**
     * Order of choice: the rememberSpawn point for the target dimension, then the player's respawn
     * point if it is in that dimension, then the world spawn when the target is the overworld, and
     * last the surface at the fallback x/z.
     */
    public static BlockPos getPreferredArrival(ServerPlayer player, ServerLevel target, int fallbackX, int fallbackZ) {
        CompoundTag root = player.getPersistentData().m_128469_(SPAWN_TAG);
        String key = target.m_46472_().m_135782_().toString();
        if (root.m_128441_(key)) {
            CompoundTag tag = root.m_128469_(key);
            return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        }

        if (player.m_8963_().equals(target.m_46472_()) && player.m_8961_() != null) {
            return player.m_8961_();
        }

        if (target.m_46472_().equals(Level.f_46428_)) {
            return target.m_220360_();
        }

        return getArrivalCenter(target, fallbackX, fallbackZ);
    }

    private static void saveReturn(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", player.m_20185_());
        tag.m_128347_("Y", player.m_20186_());
        tag.m_128347_("Z", player.m_20189_());
        tag.m_128359_("Dimension", player.m_284548_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    private static BlockPos getArrivalCenter(ServerLevel level, int x, int z) {
        ChunkPos chunkPos = new ChunkPos(new BlockPos(x, 0, z));
        // Load the chunk so the heightmap is available
        level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);

        int y = findSurfaceY(level, x, z);
        return new BlockPos(x, y, z);
    }

    private static int findSurfaceY(ServerLevel level, int x, int z) {
        int height = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        // Clamped to two above the minimum build height, for columns with no blocks.
        return Math.max(level.m_141937_() + 2, height);
    }
}
