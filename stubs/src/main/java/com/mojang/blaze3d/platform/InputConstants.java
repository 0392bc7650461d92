// Stand-in for Minecraft (Blaze3D)'s InputConstants: not the real thing, only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key f_84822_ = new Key(-1); // no key bound

    public static final class Key {
        private final int value;

        public Key(int value) {
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }
    }
}
