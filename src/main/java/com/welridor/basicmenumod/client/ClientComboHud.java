/*
 * Counts hits and damage for the local combo meter using wall-clock milliseconds. addHit starts a
 * new combo when the last hit is over 3000 ms old, and the readers report zero once that window
 * lapses, even before any new hit.
 */
package com.welridor.basicmenumod.client;

/** Local client combo meter; the combo resets after 3 seconds without a hit. */
public final class ClientComboHud {
    private static int hits;
    private static float totalDamage;
    private static long lastHitMillis;

    private ClientComboHud() {
    }

    public static void addHit(float damage) {
        long now = System.currentTimeMillis();
        if (now - lastHitMillis > 3000L) {
            hits = 0;
            totalDamage = 0f;
        }
        hits++;
        totalDamage += Math.max(0f, damage);
        lastHitMillis = now;
    }

    public static boolean isActive() {
        return hits > 0 && System.currentTimeMillis() - lastHitMillis <= 3000L;
    }

    public static int hits() { return isActive() ? hits : 0; }
    public static float totalDamage() { return isActive() ? totalDamage : 0f; }

    /**
     * Thresholds on active hits: 12 and up is SSS, 8 SS, 5 S, 3 A, else D; for example, 6 hits
     * gives S.
     */
    public static String rank() {
        int activeHits = hits();
        if (activeHits >= 12) return "SSS";
        if (activeHits >= 8) return "SS";
        if (activeHits >= 5) return "S";
        if (activeHits >= 3) return "A";
        return "D";
    }
}
