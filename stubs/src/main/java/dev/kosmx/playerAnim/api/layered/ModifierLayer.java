// Stand-in for playerAnimator's ModifierLayer: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.api.layered;

/** An animation layer of a player: holds what plays on it (or nothing). */
public class ModifierLayer<T> {
    /**
     * Holds one animation only; no modifiers or fades, unlike playerAnimator.
     */
    private T animation;

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    @Override
    public String toString() {
        return animation == null ? "nothing" : animation.toString();
    }
}
