// Stand-in for Pehkui's ScaleTypes: not the real thing, only what the mod calls (by reflection).
package virtuoel.pehkui.api;

public class ScaleTypes {
    public static final ScaleType BASE = new ScaleType();
}
