// Stand-in for Minecraft's Registry: not the real thing, only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
