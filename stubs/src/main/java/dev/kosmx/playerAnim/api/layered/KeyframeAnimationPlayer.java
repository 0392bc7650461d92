// Stand-in for playerAnimator's KeyframeAnimationPlayer: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/** Plays one keyframe animation from a start tick; nothing advances it here, so it stays where it began. */
public class KeyframeAnimationPlayer {
    private final KeyframeAnimation animation;
    private final int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this(animation, 0, false);
    }

    /**
     * The mutable flag is ignored here, unlike playerAnimator.
     */
    public KeyframeAnimationPlayer(KeyframeAnimation animation, int startTick, boolean mutable) {
        this.animation = animation;
        this.tick = startTick;
    }

    public boolean isActive() {
        return animation.loop || tick < animation.lengthTicks;
    }

    @Override
    public String toString() {
        return animation + "@" + tick;
    }
}
