// Stand-in for Minecraft (Blaze3D)'s Window: not the real thing, only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final int guiWidth;
    private final int guiHeight;
    public final Set<Integer> heldKeys = new HashSet<>(); // raw key codes held now

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int m_85445_() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
