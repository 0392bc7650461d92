/*
 * Serves the in-game phone: each packet carries an action name and an optional target player name,
 * and on the server thread a switch sends it to one of several apps. The apps are a vault that
 * accepts only Virtual-tagged items, a dice game that applies random effects on a cooldown, a
 * Fullbring trial, friend requests and party invites. Friend requests live in a static in-memory
 * map until acceptFriend completes them and writes each player's UUID into the other's persistent
 * friend list. The vault depends on tickCloudFlareVault being called regularly, which enforces the
 * item rule while the flag set by openCloudFlare is present.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.fullbring.FullbringTrial;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundHumanPhoneActionPacket {
    private static final String FRIENDS_TAG = "BleachRevivalHumanPhoneFriends";
    private static final String LEVELING_GAME_COOLDOWN_TAG = "BleachRevivalLevelingGameCooldown";
    /**
     * The cooldown is 900 ticks, which is 45 seconds at 20 ticks per second.
     */
    private static final long LEVELING_GAME_COOLDOWN_TICKS = 900L;
    public static final String CLOUDFLARE_OPEN_TAG = "BleachRevivalCloudFlareOpen";
    /**
     * Maps the target's UUID to the requester's UUID, so each player has at most one pending
     * request and a newer one replaces it. The map is static and not saved, so pending requests
     * are lost when the server restarts.
     */
    private static final Map<UUID, UUID> FRIEND_REQUESTS = new HashMap<>();

    private final String action;
    private final String target;

    /**
     * Null becomes the empty string, so encode and the action switch never see null. Empty text
     * falls through to the unknown-app message.
     */
    public ServerboundHumanPhoneActionPacket(String action, String target) {
        this.action = action == null ? "" : action;
        this.target = target == null ? "" : target;
    }

    public static ServerboundHumanPhoneActionPacket cloudFlare() {
        return new ServerboundHumanPhoneActionPacket("cloudflare", "");
    }

    public static ServerboundHumanPhoneActionPacket levelingGame() {
        return new ServerboundHumanPhoneActionPacket("leveling_game", "");
    }

    public static ServerboundHumanPhoneActionPacket fullbringTrial() {
        return new ServerboundHumanPhoneActionPacket("fullbring_trial", "");
    }

    public static ServerboundHumanPhoneActionPacket friendRequest(String target) {
        return new ServerboundHumanPhoneActionPacket("friend_request", target);
    }

    public static ServerboundHumanPhoneActionPacket partyInvite(String target) {
        return new ServerboundHumanPhoneActionPacket("party_invite", target);
    }

    public static void encode(ServerboundHumanPhoneActionPacket packet, FriendlyByteBuf buffer) {
        // These limits, 32 for the action and 64 for the target, must match the ones in decode.
        buffer.m_130072_(packet.action, 32);
        buffer.m_130072_(packet.target, 64);
    }

    public static ServerboundHumanPhoneActionPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundHumanPhoneActionPacket(buffer.m_130136_(32), buffer.m_130136_(64));
    }

    public static void handle(ServerboundHumanPhoneActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // Action names must match the strings used by the factory methods above. Anything else
            // only triggers the unknown-signal message.
            switch (packet.action) {
                case "cloudflare" -> openCloudFlare(player);
                case "leveling_game" -> rollLevelingGame(player);
                case "fullbring_trial" -> FullbringTrial.begin(player);
                case "friend_request" -> sendFriendRequest(player, packet.target);
                case "party_invite" -> sendPartyInvite(player, packet.target);
                default -> player.m_5661_(Component.m_237113_("Human Phone: unknown app signal."), true);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns 1 on success and 0 on failure. The requester must be online and must be the UUID
     * stored as pending for this player. Friendship is written in both directions and the pending
     * entry is removed, so the same request cannot be accepted twice.
     */
    public static int acceptFriend(ServerPlayer player, String requesterName) {
        ServerPlayer requester = player.f_8924_.m_6846_().m_11255_(requesterName);
        UUID pending = FRIEND_REQUESTS.get(player.m_20148_());
        if (requester == null || pending == null || !pending.equals(requester.m_20148_())) {
            player.m_213846_(Component.m_237113_("SIP: no pending friend request from " + requesterName + "."));
            return 0;
        }

        addFriend(player, requester);
        addFriend(requester, player);
        FRIEND_REQUESTS.remove(player.m_20148_());
        player.m_213846_(Component.m_237113_("SIP: you are now friends with " + requester.m_6302_() + "."));
        requester.m_213846_(Component.m_237113_("SIP: " + player.m_6302_() + " accepted your friend request."));
        return 1;
    }

    private static void openCloudFlare(ServerPlayer player) {
        // The flag is set before the menu opens so that the tick check starts enforcing the item
        // rule at once.
        player.getPersistentData().m_128379_(CLOUDFLARE_OPEN_TAG, true);
        player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) ->
                ChestMenu.m_39237_(id, inventory, player.m_36327_()), Component.m_237113_("CloudFlare Vault")));
        player.m_5661_(Component.m_237113_("CloudFlare: only Virtual-tagged items can stay in this private vault."), true);
    }

    // While the vault is open, pushes every non-Virtual item outside the player's inventory back into it.
    public static void tickCloudFlareVault(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(CLOUDFLARE_OPEN_TAG)) {
            return;
        }
        // When the open menu is the player's own inventory menu, the vault has been closed, so the
        // flag is cleared and later ticks return early.
        if (player.f_36096_ == player.f_36095_) {
            data.m_128473_(CLOUDFLARE_OPEN_TAG);
            return;
        }

        boolean changed = false;
        boolean rejected = false;
        for (Slot slot : player.f_36096_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            // Only slots backed by the vault container are checked. Empty stacks and Virtual items
            // are left in place.
            if (stack.m_41619_() || slot.f_40218_ != player.m_36327_() || isVirtualItem(stack)) {
                continue;
            }

            // The slot is cleared before the copy is offered to the inventory. If the inventory
            // cannot take it, the copy is put back so the item is not lost.
            ItemStack copy = stack.m_41777_();
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_6654_();
            if (player.m_150109_().m_36054_(copy)) {
                changed = true;
                rejected = true;
            } else {
                slot.m_5852_(copy);
                slot.m_6654_();
            }
        }

        // Changes are broadcast only when at least one item moved, which keeps both the menu and
        // the inventory in sync.
        if (changed) {
            player.f_36096_.m_38946_();
            player.m_150109_().m_6596_();
        }
        // The rejection notice is limited to ticks where the player's tick count is a multiple of
        // 20, so at most once a second while items keep bouncing.
        if (rejected && player.f_19797_ % 20 == 0) {
            player.m_5661_(Component.m_237113_("CloudFlare rejected a non-Virtual item."), true);
        }
    }

    private static boolean isVirtualItem(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Either capitalisation of the boolean "Virtual" tag counts.
        return tag != null && (tag.m_128471_("Virtual") || tag.m_128471_("virtual"));
    }

    private static void rollLevelingGame(ServerPlayer player) {
        long gameTime = player.m_284548_().m_46467_();
        // The stored value is the absolute game time at which the game can be played again, not a
        // remaining duration.
        long readyAt = player.getPersistentData().m_128454_(LEVELING_GAME_COOLDOWN_TAG);
        if (readyAt > gameTime) {
            // This rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 = 2 seconds, and
            // the result is never below 1.
            long seconds = Math.max(1L, (readyAt - gameTime + 19L) / 20L);
            player.m_5661_(Component.m_237113_("LevelingGame: cooldown " + seconds + "s."), true);
            return;
        }

        // The cooldown is saved before the roll, so it applies whatever the outcome.
        player.getPersistentData().m_128356_(LEVELING_GAME_COOLDOWN_TAG, gameTime + LEVELING_GAME_COOLDOWN_TICKS);

        // The roll is 1 to 20 and gives 1 to 4 effects. A roll of 11 or more gives each effect a
        // 72% chance of being good, while a lower roll gives 32%.
        int roll = 1 + player.m_217043_().m_188503_(20);
        int effectCount = 1 + player.m_217043_().m_188503_(4);
        MobEffect[] good = new MobEffect[]{
                MobEffects.f_19596_,
                MobEffects.f_19600_,
                MobEffects.f_19605_,
                MobEffects.f_19606_
        };
        MobEffect[] bad = new MobEffect[]{
                MobEffects.f_19597_,
                MobEffects.f_19613_,
                MobEffects.f_19612_,
                MobEffects.f_19604_
        };

        for (int i = 0; i < effectCount; i++) {
            boolean positive = roll >= 11 ? player.m_217043_().m_188501_() < 0.72F : player.m_217043_().m_188501_() < 0.32F;
            MobEffect effect = positive
                    ? good[player.m_217043_().m_188503_(good.length)]
                    : bad[player.m_217043_().m_188503_(bad.length)];
            // Each effect lasts 25 to 60 seconds (500 to 1200 ticks). Good effects get the
            // stronger level only on a roll of 18 or more, while bad effects always use the base
            // level.
            player.m_7292_(new MobEffectInstance(effect, 20 * (25 + player.m_217043_().m_188503_(36)),
                    positive && roll >= 18 ? 1 : 0, false, false, true));
        }
        player.m_213846_(Component.m_237113_("LevelingGame: d20 rolled " + roll + ". Applied " + effectCount + " effect(s)."));
    }

    private static void sendFriendRequest(ServerPlayer player, String targetName) {
        ServerPlayer target = player.f_8924_.m_6846_().m_11255_(targetName);
        // Requests to oneself or to an offline name are refused. Otherwise any earlier request to
        // this target is overwritten.
        if (target == null || target == player) {
            player.m_5661_(Component.m_237113_("SIP: player not reachable."), true);
            return;
        }
        FRIEND_REQUESTS.put(target.m_20148_(), player.m_20148_());
        player.m_213846_(Component.m_237113_("SIP: friend request sent to " + target.m_6302_() + "."));
        target.m_213846_(Component.m_237113_("SIP: " + player.m_6302_() + " sent you a friend request. Accept with /bleachr friend accept " + player.m_6302_()));
    }

    private static void sendPartyInvite(ServerPlayer player, String targetName) {
        ServerPlayer target = player.f_8924_.m_6846_().m_11255_(targetName);
        if (target == null || target == player) {
            player.m_5661_(Component.m_237113_("SIP: player not reachable."), true);
            return;
        }
        // Invites only send chat messages. No party state is stored.
        player.m_213846_(Component.m_237113_("SIP: party invite sent to " + target.m_6302_() + "."));
        target.m_213846_(Component.m_237113_("SIP: " + player.m_6302_() + " invited you to a party. Party joining is W.I.P."));
    }

    private static void addFriend(ServerPlayer owner, ServerPlayer friend) {
        CompoundTag data = owner.getPersistentData();
        // Type 8 selects a list of string tags. The list is written back below, so a list created
        // because none was present still gets stored.
        ListTag friends = data.m_128437_(FRIENDS_TAG, 8);
        String id = friend.m_20148_().toString();
        for (int i = 0; i < friends.size(); i++) {
            // A UUID already in the list returns early, so repeated accepts never add duplicates.
            if (id.equals(friends.m_128778_(i))) {
                return;
            }
        }
        friends.add(StringTag.m_129297_(id));
        data.m_128365_(FRIENDS_TAG, friends);
    }
}
