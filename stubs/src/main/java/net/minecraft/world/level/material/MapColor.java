// Stand-in for Minecraft's MapColor: not the real thing, only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283761_ = new MapColor();

    private MapColor() {
    }
}
