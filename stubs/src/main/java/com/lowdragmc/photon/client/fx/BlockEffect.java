// Stand-in for Photon's BlockEffect: not the real thing, only what the mod calls (by reflection); starting is recorded.
package com.lowdragmc.photon.client.fx;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class BlockEffect {
    public static final List<String> STARTED = new ArrayList<>(); // "fx at x y z", newest last
    private final FX fx;
    private final BlockPos pos;
    private Vector3f offset = new Vector3f();

    public BlockEffect(FX fx, Level level, BlockPos pos) {
        this.fx = fx;
        this.pos = pos;
    }

    public void setOffset(Vector3f offset) {
        this.offset = offset;
    }

    /**
     * Ignored in this stub, as are scale and rotation; Photon applies them.
     */
    public void setAllowMulti(boolean allowMulti) {
    }

    public void setScale(Vector3f scale) {
    }

    public void setRotation(Quaternionf rotation) {
    }

    public void start() {
        STARTED.add(fx.id + String.format(" at %.1f %.1f %.1f", pos.m_123341_() + offset.x, pos.m_123342_() + offset.y, pos.m_123343_() + offset.z));
    }
}
