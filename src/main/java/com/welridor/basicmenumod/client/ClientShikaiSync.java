/*
 * Holds the last received shikai timer values (remaining, total and cooldown ticks), each raised
 * to at least zero, and all read as zero until receive is first called.
 */
package com.welridor.basicmenumod.client;

public final class ClientShikaiSync {
    private static int ticks;
    private static int maxTicks;
    private static int cooldownTicks;

    private ClientShikaiSync() {
    }

    public static void receive(int remainingTicks, int totalTicks, int cooldown) {
        ticks = Math.max(0, remainingTicks);
        maxTicks = Math.max(0, totalTicks);
        cooldownTicks = Math.max(0, cooldown);
    }

    public static int ticks() {
        return ticks;
    }

    public static int maxTicks() {
        return maxTicks;
    }

    public static int cooldownTicks() {
        return cooldownTicks;
    }
}
