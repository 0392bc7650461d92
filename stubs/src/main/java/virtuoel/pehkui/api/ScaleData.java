// Stand-in for Pehkui's ScaleData: not the real thing, only what the mod calls (by reflection); nothing reads the values.
package virtuoel.pehkui.api;

public class ScaleData {
    public void setScale(float scale) {
    }

    public void setTargetScale(float targetScale) {
    }

    public void setPersistence(boolean persistent) {
    }
}
