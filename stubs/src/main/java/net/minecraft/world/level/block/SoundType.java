// Stand-in for Minecraft's SoundType: not the real thing, only what the mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56746_ = new SoundType();

    private SoundType() {
    }
}
