// Stand-in for Minecraft's Direction: not the real thing, only what the mod calls.
package net.minecraft.core;

public final class Direction {
    private Direction() {
    }

    public enum Axis { X, Y, Z }
}
