// Stand-in for Minecraft's SoundEvents: not the real thing, only the sounds the mod names (recorded, not played).
package net.minecraft.sounds;

/**
 * Each sound carries only its field name, unlike Minecraft, where each holds a resource location.
 */
public class SoundEvents {
    public static final SoundEvent f_11678_ = new SoundEvent("f_11678_");
    public static final SoundEvent f_11687_ = new SoundEvent("f_11687_");
    public static final SoundEvent f_11736_ = new SoundEvent("f_11736_");
    public static final SoundEvent f_11739_ = new SoundEvent("f_11739_");
    public static final SoundEvent f_11794_ = new SoundEvent("f_11794_");
    public static final SoundEvent f_11852_ = new SoundEvent("f_11852_");
    public static final SoundEvent f_11871_ = new SoundEvent("f_11871_");
    public static final SoundEvent f_12315_ = new SoundEvent("f_12315_");
    public static final SoundEvent f_12316_ = new SoundEvent("f_12316_");
    public static final SoundEvent f_12317_ = new SoundEvent("f_12317_");
    public static final SoundEvent f_12346_ = new SoundEvent("f_12346_");
    public static final SoundEvent f_12404_ = new SoundEvent("f_12404_");
    public static final SoundEvent f_12563_ = new SoundEvent("f_12563_");
    public static final SoundEvent f_215750_ = new SoundEvent("f_215750_");
    public static final SoundEvent f_215771_ = new SoundEvent("f_215771_");
}
