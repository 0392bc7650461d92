// Stand-in for Pehkui's ScaleData: not the real thing, only what the mod calls (by reflection); it holds the values.
package virtuoel.pehkui.api;

public class ScaleData {
    private float scale = 1.0F;
    private float targetScale = 1.0F;
    private boolean persistent;

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Only stores the target, unlike Pehkui, which moves the scale toward it over later ticks.
     */
    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public void setPersistence(boolean persistent) {
        this.persistent = persistent;
    }
}
