// Stand-in for GeckoLib's GeoBone: not the real thing, only what the mod calls.
package software.bernie.geckolib.cache.object;

/** A named bone of a geo model with its position, rotation and hidden flag. */
public class GeoBone {
    private final String name;
    private boolean hidden;
    private float posX, posY, posZ, rotX, rotY, rotZ;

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

    public void setPosX(float value) {
        posX = value;
    }

    public void setPosY(float value) {
        posY = value;
    }

    public void setPosZ(float value) {
        posZ = value;
    }

    public void setRotX(float value) {
        rotX = value;
    }

    public void setRotY(float value) {
        rotY = value;
    }

    public void setRotZ(float value) {
        rotZ = value;
    }
}
