// Stand-in for Minecraft's ServerLevelAccessor: not the real thing, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor {
    RandomSource m_213780_();
}
