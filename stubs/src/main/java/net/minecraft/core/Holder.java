// Stand-in for Minecraft's Holder: not the real thing, only what the mod calls (a registry entry that knows its key).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

@FunctionalInterface
public interface Holder<T> {
    // Whether this entry is the one registered under the key.
    boolean m_203565_(ResourceKey<T> key);
}
