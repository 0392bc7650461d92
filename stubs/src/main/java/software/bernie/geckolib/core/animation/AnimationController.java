// Stand-in for GeckoLib's AnimationController: not the real thing, only what the mod calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** A named controller whose predicate runs each frame and chooses the animation (or stops). */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;

    /**
     * transitionTicks is ignored here. GeckoLib blends between animations over that many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public void setAnimation(RawAnimation animation) {
        current = animation;
    }

    void process(AnimationState<T> state) {
        state.controller = this;
        if (handler.handle(state) == PlayState.STOP) {
            current = null;
        }
    }

    @Override
    public String toString() {
        return name + "=" + (current == null ? "stopped" : current);
    }
}
