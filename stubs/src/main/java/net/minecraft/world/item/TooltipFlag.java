// Stand-in for Minecraft's TooltipFlag: not the real thing, only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    // The usual tooltip (advanced tooltips are off)
    TooltipFlag f_256752_ = () -> false;

    boolean m_7050_();
}
