// Stand-in for Minecraft's FluidState: not the real thing, only what the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState SOURCE = new FluidState(true);
    private final boolean source;

    private FluidState(boolean source) {
        this.source = source;
    }

    public boolean m_76170_() {
        return source;
    }
}
