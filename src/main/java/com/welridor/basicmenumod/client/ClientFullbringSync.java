/*
 * Keeps the latest Fullbring state for each player id in a concurrent map; nulls become empty
 * strings and negative counts become 0. Ids with no entry read as EMPTY, which is inactive.
 */
package com.welridor.basicmenumod.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** 플레이어별 Fullbring 상태 동기화. */
public final class ClientFullbringSync {

    public record State(String type, String activeType, int ticks, int maxTicks) {

        public static final State EMPTY = new State("", "", 0, 0);

        /**
         * Active needs both remaining ticks and a non-blank active type.
         */
        public boolean active() {
            return ticks > 0 && !activeType.isBlank();
        }
    }

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private ClientFullbringSync() {
    }

    public static void receive(UUID playerId, String type, String activeType, int ticks, int maxTicks) {
        STATES.put(playerId, new State(
                type == null ? "" : type,
                activeType == null ? "" : activeType,
                Math.max(0, ticks),
                Math.max(0, maxTicks)));
    }

    public static State get(UUID playerId) {
        return STATES.getOrDefault(playerId, State.EMPTY);
    }
}
