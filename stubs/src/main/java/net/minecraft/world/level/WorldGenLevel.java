// Stand-in for Minecraft's WorldGenLevel: not the real thing, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends ServerLevelAccessor {
    BlockState m_8055_(BlockPos pos);

    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    int m_6924_(Heightmap.Types type, int x, int z);

    int m_141937_();

    int m_151558_();

    Holder<Biome> m_204166_(BlockPos pos);
}
