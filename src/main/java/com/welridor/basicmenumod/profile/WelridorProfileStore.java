/*
 * Reads, writes, clears and carries over a player's profile, kept in the player's persistent data
 * under the RevivalProfile key. set and copy write RevivalProfile and remove WelridorProfile. get
 * and copy fall back to WelridorProfile when the RevivalProfile compound passes the m_128456_
 * test, so a profile under either key is picked up and moved to RevivalProfile on its next write.
 */
package com.welridor.basicmenumod.profile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class WelridorProfileStore {
    private WelridorProfileStore() {
    }

    public static WelridorProfile get(Player player) {
        CompoundTag tag = player.getPersistentData().m_128469_("RevivalProfile");
        if (tag.m_128456_()) {
            tag = player.getPersistentData().m_128469_("WelridorProfile");
        }
        return WelridorProfile.fromTag(player, tag);
    }

    public static void set(Player player, WelridorProfile profile) {
        player.getPersistentData().m_128365_("RevivalProfile", profile.toTag());
        player.getPersistentData().m_128473_("WelridorProfile");
    }

    /**
     * Removes both keys, then returns a fresh profile for the player rather than reading anything
     * back.
     */
    public static WelridorProfile reset(Player player) {
        player.getPersistentData().m_128473_("RevivalProfile");
        player.getPersistentData().m_128473_("WelridorProfile");
        return WelridorProfile.empty(player);
    }

    public static void copy(Player oldPlayer, Player newPlayer) {
        CompoundTag oldTag = oldPlayer.getPersistentData().m_128469_("RevivalProfile");
        if (oldTag.m_128456_()) {
            oldTag = oldPlayer.getPersistentData().m_128469_("WelridorProfile");
        }
        // When both keys pass the m_128456_ test, nothing is written, so newPlayer keeps whatever
        // it already held under these keys.
        if (!oldTag.m_128456_()) {
            newPlayer.getPersistentData().m_128365_("RevivalProfile", oldTag.m_6426_());
            newPlayer.getPersistentData().m_128473_("WelridorProfile");
        }
    }
}
