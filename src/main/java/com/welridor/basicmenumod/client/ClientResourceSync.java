/*
 * Stores the last reiatsu pair received, raising negatives to zero; before the first receive both
 * are -1, so the getters return the caller's fallback.
 */
package com.welridor.basicmenumod.client;

public final class ClientResourceSync {
    private static int currentReiatsu = -1;
    private static int maxReiatsu = -1;

    private ClientResourceSync() {
    }

    public static void receive(int current, int max) {
        currentReiatsu = Math.max(0, current);
        maxReiatsu = Math.max(0, max);
    }

    public static int currentReiatsu(int fallback) {
        return currentReiatsu >= 0 ? currentReiatsu : fallback;
    }

    public static int maxReiatsu(int fallback) {
        return maxReiatsu >= 0 ? maxReiatsu : fallback;
    }
}
