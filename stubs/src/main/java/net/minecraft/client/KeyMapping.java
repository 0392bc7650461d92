// Stand-in for Minecraft's KeyMapping: not the real thing, only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>(); // mappings the game knows (vanilla + registered)
    private static final Map<Integer, KeyMapping> BY_KEY = new HashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /**
     * Unlike vanilla, building a mapping does not register it; it stays out of ALL and the key
     * lookup until register is called.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(keyCode);
    }

    public static void register(KeyMapping mapping) {
        if (!ALL.contains(mapping)) {
            ALL.add(mapping);
        }
        m_90854_();
    }

    // Rebuilds the key-code lookup after bindings changed.
    public static void m_90854_() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL) {
            if (mapping.key.m_84873_() >= 0) {
                // The first mapping on a key wins here, while vanilla's rebuild lets the last one
                // win.
                BY_KEY.putIfAbsent(mapping.key.m_84873_(), mapping);
            }
        }
    }

    public static KeyMapping byKey(int keyCode) {
        return BY_KEY.get(keyCode);
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    // Launcher input: pressing counts one click, as a key press does.
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }
}
