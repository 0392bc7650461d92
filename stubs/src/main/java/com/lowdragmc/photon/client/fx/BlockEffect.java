// Stand-in for Photon's BlockEffect: not the real thing, only what the mod calls (by reflection); nothing is drawn.
package com.lowdragmc.photon.client.fx;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class BlockEffect {
    public BlockEffect(FX fx, Level level, BlockPos pos) {
    }

    public void setOffset(Vector3f offset) {
    }

    public void setAllowMulti(boolean allowMulti) {
    }

    public void setScale(Vector3f scale) {
    }

    public void setRotation(Quaternionf rotation) {
    }

    public void start() {
    }
}
