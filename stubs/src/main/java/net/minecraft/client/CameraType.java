// Stand-in for Minecraft's CameraType: not the real thing, only what the mod calls.
package net.minecraft.client;

public enum CameraType {
    /**
     * Only first person exists here; the game also has two third-person views.
     */
    FIRST_PERSON;

    // True when the view is not first person (no crosshair then).
    public boolean m_90613_() {
        return this != FIRST_PERSON;
    }
}
