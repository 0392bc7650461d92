// Stand-in for Minecraft's Options: not the real thing, only what the mod calls.
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // HUD hidden
    /**
     * Only two of the game's key mappings exist here.
     */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        KeyMapping.register(f_92090_);
        KeyMapping.register(f_92093_);
    }

    public CameraType m_92176_() {
        return cameraType;
    }
}
