/*
 * Holds the combat timer and posture last received from the server in static fields for client
 * code to read; tick counts the timer down between updates, stopping at zero.
 */
package com.welridor.basicmenumod.client;

/**
 * Client-side copy of the synced combat timer and posture.
 */
public final class ClientCombatSync {

    private static int remainingTicks;
    private static int posture;
    /**
     * Starts at 100, and later values are clamped to at least 1, so posture divided by it never
     * divides by zero.
     */
    private static int maxPosture = 100;

    private ClientCombatSync() {
    }

    /**
     * A timer-only update leaves the posture values unchanged.
     */
    public static void receive(int ticks) {
        remainingTicks = Math.max(0, ticks);
    }

    public static void receive(int ticks, int syncedPosture, int syncedMaxPosture) {
        remainingTicks = Math.max(0, ticks);
        posture = Math.max(0, syncedPosture);
        maxPosture = Math.max(1, syncedMaxPosture);
    }

    public static void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    public static int getPosture() {
        return posture;
    }

    public static int getMaxPosture() {
        return maxPosture;
    }
}
