// Stand-in for GeckoLib's RawAnimation: not the real thing, only what the mod calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/** A sequence of named animations, each played once or looped. */
public final class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String name) {
        stages.add(name);
        return this;
    }

    public RawAnimation thenLoop(String name) {
        stages.add(name + " (loop)");
        return this;
    }

    @Override
    public String toString() {
        return String.join(", then ", stages);
    }
}
