/*
 * Receives profile updates and routes them. Updates for another player's id are only cached for
 * lookups. The local player's profile is stored, used to set up skill slots and quest tracking,
 * and then decides which screen to open.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientProfileSync {

    private static WelridorProfile profile;
    private static final Map<UUID, WelridorProfile> REMOTE_PROFILES = new ConcurrentHashMap<>();

    private ClientProfileSync() {}

    public static void receive(WelridorProfile newProfile) {
        receive(null, newProfile);
    }

    public static void receive(UUID playerId, WelridorProfile newProfile) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A null id means the update is for the local player. A non-null id is cached even when it
        // is the local player's, and processing continues only when it matches.
        if (playerId != null) {
            REMOTE_PROFILES.put(playerId, newProfile);
            if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_20148_().equals(playerId)) {
                return;
            }
        }
        profile = newProfile;
        ClientMenuEvents.ensureSkillSlots(newProfile);
        ClientQuestTracker.autoTrackCentral(newProfile);
        // The profile is already stored at this point, so it is kept even when no player is in the
        // world.
        if (minecraft.f_91074_ == null) return;
        // Screen choice, in order: an uncreated profile opens race selection unless a creation
        // screen is already showing. Next, a stage-0 Hollow with no type chosen gets the type
        // picker. Otherwise a created profile replaces an open creation screen, and an open
        // profile or Hollow-type screen is rebuilt with the new data.
        if (!newProfile.isCreated() && !(minecraft.f_91080_ instanceof CharacterCreationScreen) && !(minecraft.f_91080_ instanceof CharacterCustomizationScreen)) {
            minecraft.m_91152_(new CharacterCreationScreen(newProfile.getName()));
        } else if (needsHollowTypeSelection(newProfile)) {
            minecraft.m_91152_(new HollowTypeSelectionScreen(newProfile));
        } else if (newProfile.isCreated() && (minecraft.f_91080_ instanceof CharacterCreationScreen || minecraft.f_91080_ instanceof CharacterCustomizationScreen)
                || minecraft.f_91080_ instanceof ProfileScreen
                || minecraft.f_91080_ instanceof HollowTypeSelectionScreen) {
            minecraft.m_91152_(new ProfileScreen(newProfile));
        }
    }

    private static boolean needsHollowTypeSelection(WelridorProfile profile) {
        return profile.isCreated() && profile.isHollow() && !profile.isArrancar()
                && profile.getHollowStage() == 0 && !profile.isHollowTypeSelected();
    }

    public static WelridorProfile getProfile() { return profile; }
    public static WelridorProfile getProfile(UUID playerId) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The local player's id reads the dedicated field and other ids read the cache; the result
        // is null when no profile has been received for that id.
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(playerId)) return profile;
        return REMOTE_PROFILES.get(playerId);
    }
}
