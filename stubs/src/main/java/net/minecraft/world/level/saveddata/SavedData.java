// Stand-in for Minecraft's SavedData: not the real thing, only what the mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // Marks the data changed; nothing is written to disk, as each world lives in memory for one run
    public void m_77762_() {
    }
}
