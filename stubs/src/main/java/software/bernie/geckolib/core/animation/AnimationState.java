// Stand-in for GeckoLib's AnimationState: not the real thing, only what the mod calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** What a controller's predicate sees this frame; setAnimation picks what the controller plays. */
public class AnimationState<T extends GeoAnimatable> {
    private final boolean moving;
    AnimationController<T> controller;

    public AnimationState(T animatable, boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setAnimation(RawAnimation animation) {
        controller.setAnimation(animation);
    }
}
