// Stand-in for playerAnimator's KeyframeAnimation: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.core.data;

/** A player animation read from the resources: its name, length in ticks and whether it loops. */
public final class KeyframeAnimation {
    public final String name;
    public final int lengthTicks;
    public final boolean loop;

    public KeyframeAnimation(String name, int lengthTicks, boolean loop) {
        this.name = name;
        this.lengthTicks = lengthTicks;
        this.loop = loop;
    }

    @Override
    public String toString() {
        return name;
    }
}
