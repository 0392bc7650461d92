// Stand-in for GeckoLib's GeoBone: not the real thing, only what the mod calls.
package software.bernie.geckolib.cache.object;

/** A named bone of a geo model with its hidden flag; position and rotation are not drawn here. */
public class GeoBone {
    private final String name;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * These setters drop the value; GeckoLib's GeoBone stores it.
     */
    public void setPosX(float value) {
    }

    public void setPosY(float value) {
    }

    public void setPosZ(float value) {
    }

    public void setRotX(float value) {
    }

    public void setRotY(float value) {
    }

    public void setRotZ(float value) {
    }
}
