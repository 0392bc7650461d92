/*
 * Defines a fixed table of ten Soul Central offers and a compact string form for the one in
 * progress, which callers keep as the profile's contract text. start records the player's kill
 * count and reputation at acceptance. encode and parse round-trip that record through
 * "central:offer:kills:reputation:reward". progress and complete measure the current values
 * against that record and the offer's target. A string that fails to parse gives an inactive
 * record, and an inactive record encodes as NONE.
 */
package com.welridor.basicmenumod.quest;

import com.welridor.basicmenumod.profile.WelridorProfile;

public final class SoulCentralQuestData {
    public static final String NONE = "None";
    private static final String PREFIX = "central:";
    private static final Offer[] OFFERS = {
        new Offer(0, "Hollow sweep", "Defeat Hollows on Soul Central orders.", 5, 92),
        new Offer(1, "Lost soul patrol", "Perform Konso and raise Soul Society reputation.", 3, 88),
        new Offer(2, "Hueco reading", "Collect combat readings by defeating spiritual enemies.", 8, 105),
        new Offer(3, "Konso route", "Guide multiple Lost Souls safely onward.", 6, 120),
        new Offer(4, "Night patrol", "Clear threats while patrolling the living world.", 12, 145),
        new Offer(5, "Hollow pressure test", "Defeat enemies and verify combat readings.", 15, 170),
        new Offer(6, "Soul escort", "Raise Soul Society reputation by protecting wandering souls.", 8, 160),
        new Offer(7, "Emergency dispatch", "Answer Central's urgent Hollow suppression order.", 20, 220),
        new Offer(8, "Field investigation", "Gather battle data from hostile spiritual activity.", 25, 260),
        new Offer(9, "Purification watch", "Perform Konso repeatedly under Central observation.", 12, 240)
    };

    private SoulCentralQuestData() {
    }

    public static Offer offer(int id) {
        // floorMod wraps any id into range, negatives included: with ten offers, id 12 gives offer
        // 2 and id -1 gives offer 9.
        return OFFERS[Math.floorMod(id, OFFERS.length)];
    }

    public static int offerCount() {
        return OFFERS.length;
    }

    public static boolean hasActive(String encoded) {
        // The prefix test runs before parse, and parse marks a record active only when all four
        // numbers read cleanly.
        return encoded != null && encoded.startsWith(PREFIX) && parse(encoded).active();
    }

    public static Active start(int id, WelridorProfile profile, int reputation) {
        Offer offer = offer(id);
        // The reward is copied from the offer at acceptance, so the encoded reward, not the table,
        // is what a finished quest pays.
        return new Active(true, offer.id(), profile.getKills(), reputation, offer.reward());
    }

    public static Active parse(String encoded) {
        if (encoded == null || !encoded.startsWith(PREFIX)) {
            return Active.empty();
        }
        // Fields past the fourth are ignored, and the offer id is kept as written; offer() wraps
        // it when it is looked up.
        String[] parts = encoded.substring(PREFIX.length()).split(":");
        if (parts.length < 4) {
            return Active.empty();
        }
        try {
            return new Active(
                true,
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3])
            );
        } catch (NumberFormatException ignored) {
            // A non-numeric field, or one beyond int range, makes the whole record inactive rather
            // than partly filled.
            return Active.empty();
        }
    }

    public static String encode(Active active) {
        if (active == null || !active.active()) {
            return NONE;
        }
        return PREFIX + active.offerId() + ":" + active.startKills() + ":" + active.startReputation() + ":" + active.reward();
    }

    public static int progress(Active active, WelridorProfile profile, int reputation) {
        if (active == null || !active.active()) {
            return 0;
        }
        Offer offer = offer(active.offerId());
        // Konso-style offers count reputation gained; the others count kills.
        if (offer.id() == 1 || offer.id() == 3 || offer.id() == 6 || offer.id() == 9) {
            // Gains are clamped at zero, so a reputation drop after acceptance counts as no
            // progress; starting at 10 and now at 16 gives 6, which meets offer 3's target of 6.
            return Math.max(0, reputation - active.startReputation());
        }
        // Kills are clamped the same way: 40 at acceptance and 52 now gives 12, which meets offer
        // 4's target of 12.
        return Math.max(0, profile.getKills() - active.startKills());
    }

    public static boolean complete(Active active, WelridorProfile profile, int reputation) {
        return active != null
            && active.active()
            && progress(active, profile, reputation) >= offer(active.offerId()).target();
    }

    public record Offer(int id, String title, String description, int target, int reward) {
    }

    /**
     * offerId is stored unwrapped; readers here check active() before using it, so the empty
     * record's -1 is not looked up by them.
     */
    public record Active(boolean active, int offerId, int startKills, int startReputation, int reward) {
        private static Active empty() {
            return new Active(false, -1, 0, 0, 0);
        }
    }
}
