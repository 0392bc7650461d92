// Stand-in for Minecraft (Blaze3D/math)'s Axis: not the real thing, only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: turns an angle into a quaternion about it. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle); // X
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle); // Y
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle); // Z

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
