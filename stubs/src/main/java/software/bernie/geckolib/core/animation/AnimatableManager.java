// Stand-in for GeckoLib's AnimatableManager: not the real thing, only what the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The controllers an animatable registered; each frame they all run. */
public class AnimatableManager {
    /**
     * Only the controllers' predicates run, in registration order; no keyframes advance and no
     * transitions blend, unlike GeckoLib.
     */
    private final List<AnimationController<?>> controllers = new ArrayList<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void process(AnimationState<?> state) {
        for (AnimationController controller : controllers) {
            controller.process(state);
        }
    }

    @Override
    public String toString() {
        return controllers.toString();
    }

    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers;

        ControllerRegistrar(List<AnimationController<?>> controllers) {
            this.controllers = controllers;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
