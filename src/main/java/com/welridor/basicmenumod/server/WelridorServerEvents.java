/*
 * Runs the server side of the Bleach Revival RPG layer: it registers the /bleachr command tree and
 * reacts to Forge events for command setup, entity spawns and joins, chat, item tosses, drops,
 * deaths, hurts, logins, respawns and each player tick. Character data lives in two places: the
 * WelridorProfile read and written through WelridorProfileStore, and loose keys in each player's
 * persistent NBT, such as cooldowns, Shikai timers, current reiatsu and admin flags. After most
 * changes the matching clientbound packet is sent so the client HUD mirrors the server. Death,
 * drops, cloning and respawn share one chain: race-exclusive items are saved into NBT when drops
 * are built, carried to the new player entity on clone, and put back on respawn, while an active
 * Shikai is unwound to a sealed blade. The player tick drives cooldowns, reiatsu regeneration,
 * Shikai duration, combat sync, hollow flight and periodic reapplication of attributes.
 */
package com.welridor.basicmenumod.server;

import com.welridor.basicmenumod.compat.PehkuiCompat;
import com.welridor.basicmenumod.config.RevivalServerConfig;
import com.welridor.basicmenumod.entity.AdjuchaMob;
import com.welridor.basicmenumod.entity.GillianMob;
import com.welridor.basicmenumod.entity.HollowMob;
import com.welridor.basicmenumod.entity.InnerSpiritMob;
import com.welridor.basicmenumod.entity.LostSoulMob;
import com.welridor.basicmenumod.entity.ModEntities;
import com.welridor.basicmenumod.fullbring.FullbringData;
import com.welridor.basicmenumod.fullbring.FullbringTrial;
import com.welridor.basicmenumod.item.WelridorWeaponStats;
import com.welridor.basicmenumod.item.ModItems;
import com.welridor.basicmenumod.item.ShinigamiEquipment;
import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.network.ClientboundCombatStatePacket;
import com.welridor.basicmenumod.network.ClientboundComboHudPacket;
import com.welridor.basicmenumod.network.ClientboundProfilePacket;
import com.welridor.basicmenumod.network.ClientboundResourceStatePacket;
import com.welridor.basicmenumod.network.ClientboundSetSkillSlotPacket;
import com.welridor.basicmenumod.network.ClientboundShikaiStatePacket;
import com.welridor.basicmenumod.network.ClientboundZanpakutoInfoPacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundHumanPhoneActionPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.world.HuecoMundo;
import com.welridor.basicmenumod.world.InnerWorld;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

/**
 * Event handlers are instance methods and must be registered on the Forge event bus through an
 * instance of this class; all helper logic is static, so other classes can call the public helpers
 * without an instance.
 */
public class WelridorServerEvents {
    /**
     * Fixed modifier ids let applyAttribute find and replace its own modifier on each reapply
     * instead of stacking a new one every 40 ticks.
     */
    private static final UUID VITALITY_HEALTH_MODIFIER = UUID.fromString("6df8057b-36bf-402d-bf6b-b70ace944f3a");
    private static final UUID SPEED_MODIFIER = UUID.fromString("b607bd2e-2be8-4fd9-9172-4ae87f827ac7");
    private static final UUID BODY_RESISTANCE_MODIFIER = UUID.fromString("9091c034-1d92-4b6e-ad74-b86278f50753");
    /**
     * Holds the serialized race-exclusive stacks between the drops event and the respawn or login
     * that restores them.
     */
    private static final String SOULBOUND_DEATH_ITEMS_TAG = "BleachRevivalSoulboundDeathItems";
    /**
     * Counts consecutive ticks of crouch-tracking; it is reset to 0 whenever the tracking
     * conditions stop holding.
     */
    private static final String HOLLOW_TRACK_TICKS_TAG = "BleachRevivalHollowTrackTicks";
    /**
     * Remaining Shikai ticks; a value above 0 means Shikai is active, and the cooldown only counts
     * down while this is 0.
     */
    private static final String SHIKAI_TICKS_TAG = "BleachRevivalShikaiTicks";
    /**
     * Full length of the current Shikai, sent with the remaining ticks so the client can show
     * progress; it is 0 when Shikai is not active.
     */
    private static final String SHIKAI_MAX_TICKS_TAG = "BleachRevivalShikaiMaxTicks";
    private static final String SHIKAI_COOLDOWN_TAG = "BleachRevivalShikaiCooldown";
    /**
     * Boolean flag placed on the released-blade copy put in the offhand, so that copy can be told
     * apart from the player's real blade and removed.
     */
    private static final String SHIKAI_OFFHAND_TAG = "BleachRevivalShikaiOffhandCopy";
    /**
     * Set when a player dies with Shikai active, carried across clone, and cleared once respawn
     * has given back a sealed blade.
     */
    private static final String RESTORE_ZANPAKUTO_AFTER_DEATH_TAG = "BleachRevivalRestoreZanpakutoAfterDeath";
    private static final String HARD_MODE_TAG = "BleachRevivalHardMode";
    private static final String GARGANTA_COOLDOWN_TAG = "BleachRevivalGargantaCooldown";
    private static final String IMPROVED_SENSE_COOLDOWN_TAG = "BleachRevivalImprovedSenseCooldown";
    /**
     * Counted down each tick by tickSkillCooldowns; public, so code outside this class can read or
     * set the same key.
     */
    public static final String REIATSU_PRESSURE_COOLDOWN_TAG = "BleachRevivalReiatsuPressureCooldown";
    /**
     * Current reiatsu, kept between 0 and the profile's maximum; an absent key is read as a full
     * reserve.
     */
    private static final String CURRENT_REIATSU_TAG = "BleachRevivalCurrentReiatsu";
    /**
     * Stored as a UUID string on the trial spirit entity and read back in onLivingDeath to find
     * the owner.
     */
    private static final String SHIKAI_TRIAL_OWNER_TAG = "BleachRevivalShikaiTrialOwner";
    /**
     * Joined with a canonical skill name from normalizeAdminSkill to form a per-skill boolean key
     * in persistent data.
     */
    private static final String ADMIN_SKILL_PREFIX = "BleachRevivalAdminSkill_";
    /**
     * Canonical admin skill names; each one is also a name normalizeAdminSkill returns, which
     * wipeRevivalCharacterRuntime relies on when clearing the flags.
     */
    private static final String[] ADMIN_SKILLS = {"Cero", "Konso", "Garganta", "ImprovedSense", "ReiatsuPressure", "Visualization"};
    /**
     * The position in this array is the slot index sent to the client, so "Z" is 0 and "R" is 6.
     */
    private static final String[] ADMIN_SKILL_SLOTS = {"Z", "X", "C", "V", "B", "G", "R"};
    /**
     * Used only for command suggestions; setFullbring validates the typed text through
     * FullbringData.normalize.
     */
    private static final String[] FULLBRING_TYPES = {"Brazo Izquierdo del Diablo", "Book of the End"};

    /**
     * Builds the whole command tree in one registration. Nodes with a requires guard at permission
     * level 2 hide themselves and their children from other players; "reset", "difficulty",
     * "friend accept" and the bare "fullbring" node carry no guard, so "fullbring" checks the
     * operator level inside its handler so that "fullbring answer" stays open to everyone. The
     * "set" guard sits on the parent node and covers every set subcommand. Brigadier enforces the
     * integer ranges, so handlers never see values outside them, such as a level of 0 or a trust
     * of 7.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("bleachr")
                .then(Commands.m_82127_("evolve")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> forceEvolve(context.getSource())))
                .then(Commands.m_82127_("reset")
                        .executes(context -> resetProfile(context.getSource())))
                .then(Commands.m_82127_("hueco")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> teleportHueco(context.getSource())))
                .then(Commands.m_82127_("levelup")
                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> changeLevel(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "amount"),
                                                true))))
                        .then(Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> changeLevel(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "level"),
                                                false)))))
                .then(Commands.m_82127_("set")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("points")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 999))
                                        .executes(context -> setPoints(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "amount")))))
                        .then(Commands.m_82127_("skill")
                                .then(Commands.m_82129_("skill", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(ADMIN_SKILLS, builder))
                                        .then(Commands.m_82129_("slot", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(ADMIN_SKILL_SLOTS, builder))
                                                .executes(context -> setAdminSkill(
                                                        context.getSource(),
                                                        StringArgumentType.getString(context, "skill"),
                                                        StringArgumentType.getString(context, "slot"))))))
                        .then(Commands.m_82127_("innerworld")
                                .then(Commands.m_82129_("type", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(InnerWorld.INNER_WORLD_TYPES, builder))
                                        .executes(context -> setInnerWorldType(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "type")))))
                        .then(Commands.m_82127_("fullbring")
                                .then(Commands.m_82129_("type", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(FULLBRING_TYPES, builder))
                                        .executes(context -> setFullbring(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "type")))))
                        .then(Commands.m_82127_("zanpakuto")
                                .then(Commands.m_82127_("type")
                                        .then(Commands.m_82129_("type", StringArgumentType.greedyString())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(
                                                        ZanpakutoData.RELEASE_TYPES,
                                                        builder))
                                                .executes(context -> setZanpakutoType(
                                                        context.getSource(),
                                                        StringArgumentType.getString(context, "type"))))))
                        .then(Commands.m_82127_("spirit")
                                .then(Commands.m_82127_("trust")
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 6))
                                                .executes(context -> setSpiritTrust(
                                                        context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "amount")))))
                                .then(Commands.m_82127_("mastery")
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 1000))
                                                .executes(context -> setSpiritMastery(
                                                        context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "amount")))))))
                .then(Commands.m_82127_("cosmeticrr")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> randomizeHollowCosmetic(context.getSource())))
                .then(Commands.m_82127_("difficulty")
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"Normal", "Hard"}, builder))
                                .executes(context -> setDifficulty(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "mode")))))
                .then(Commands.m_82127_("friend")
                        .then(Commands.m_82127_("accept")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(context.getSource().m_81377_().m_7641_(), builder))
                                        .executes(context -> acceptHumanPhoneFriend(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "player"))))))
                .then(Commands.m_82127_("fullbring")
                        .executes(context -> unlockRandomFullbring(context.getSource()))
                        .then(Commands.m_82127_("answer")
                                .then(Commands.m_82129_("choice", StringArgumentType.word())
                                        .executes(context -> answerFullbringQuiz(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "choice"))))))
        );
    }

    /**
     * The operator check is done here rather than with requires on the node, so that the sibling
     * "answer" subcommand stays usable by every player.
     */
    private static int unlockRandomFullbring(CommandSourceStack source) {
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("Only operators can skip the Fullbring trial."));
            return 0;
        }
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        // FullbringData picks the type from the player and then unlocks it; the name is only
        // echoed back to the command source.
        String type = FullbringData.randomType(player);
        FullbringData.unlock(player, type);
        source.m_288197_(() -> Component.m_237113_("Unlocked Fullbring: " + type), true);
        return 1;
    }

    private static int setFullbring(CommandSourceStack source, String rawType) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        // A blank result means the text matched no known Fullbring; the suggestion list is not
        // checked here.
        String type = FullbringData.normalize(rawType);
        if (type.isBlank()) {
            source.m_81352_(Component.m_237113_("Unknown Fullbring. Use: Brazo Izquierdo del Diablo or Book of the End."));
            return 0;
        }
        FullbringData.unlock(player, type);
        source.m_288197_(() -> Component.m_237113_("Set Fullbring: " + type), true);
        return 1;
    }

    /**
     * The trial's own return value becomes the command result, so it decides success or failure.
     */
    private static int answerFullbringQuiz(CommandSourceStack source, String choice) {
        ServerPlayer player = commandPlayer(source);
        return player == null ? 0 : FullbringTrial.answer(player, choice);
    }

    /**
     * Delegates to the static accept helper on the phone action packet class and uses its int as
     * the command result.
     */
    private static int acceptHumanPhoneFriend(CommandSourceStack source, String requesterName) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        return ServerboundHumanPhoneActionPacket.acceptFriend(player, requesterName);
    }

    /**
     * Order matters: the owned trial spirit is removed and NBT runtime keys and effects are wiped
     * before the stores are reset, and the empty profile is applied last. Because the empty
     * profile reports not created, applyProfileAttributes passes 0 for every modifier, which
     * removes them and clamps health down. onLivingDeath also calls this for hard mode with the
     * dead player's own command source, so the non-player branch is not reached there.
     */
    private static int resetProfile(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_("Only players can use /bleachr reset."));
            return 0;
        }

        endOwnedShikaiTrial(player);
        wipeRevivalCharacterRuntime(player);
        removeRaceExclusiveItems(player);
        WelridorProfile empty = WelridorProfileStore.reset(player);
        ShinigamiEquipment.resetGrantFlag(player);
        InnerWorld.reset(player);
        ZanpakutoData.reset(player);
        FullbringData.reset(player);
        QuestRewards.reset(player);
        // Applying the empty profile strips the vitality, speed and body modifiers; on the next
        // sync the client receives the zeroed Shikai state.
        applyProfileAttributes(player, empty);
        applyCompatScale(player);
        syncShikai(player);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(empty));
        source.m_288197_(() -> Component.m_237113_("Bleach Revival profile reset. Press M to create a new character."), false);
        return 1;
    }

    /**
     * Writes whatever withStatPoints returns to the store and sends that same profile to the
     * client.
     */
    private static int setPoints(CommandSourceStack source, int amount) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        WelridorProfile profile = WelridorProfileStore.get(player);
        WelridorProfile updated = profile.withStatPoints(amount);
        WelridorProfileStore.set(player, updated);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        source.m_288197_(() -> Component.m_237113_("Stat points set to at least " + amount + "."), true);
        return 1;
    }

    /**
     * Does three things for testing: it sets a persistent flag that hasAdminSkill checks, unlocks
     * the profile skills the ability depends on, and asks the client to bind the skill to the
     * chosen key slot.
     */
    private static int setAdminSkill(CommandSourceStack source, String rawSkill, String rawSlot) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        String skill = normalizeAdminSkill(rawSkill);
        int slot = slotIndex(rawSlot);
        // An empty name or an index of -1 means the skill or slot text matched nothing, so the
        // usage line is shown.
        if (skill.isEmpty() || slot < 0) {
            source.m_81352_(Component.m_237113_("Use /bleachr set skill <Cero|Konso|Garganta|ImprovedSense|ReiatsuPressure|Visualization> <Z|X|C|V|B|G|R>"));
            return 0;
        }
        // The flag is stored under the canonical name, so "sense" and "ImprovedSense" write the
        // same key.
        player.getPersistentData().m_128379_(ADMIN_SKILL_PREFIX + skill, true);
        WelridorProfile profile = forceUnlockBackingSkill(WelridorProfileStore.get(player), skill);
        WelridorProfileStore.set(player, profile);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(profile));
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundSetSkillSlotPacket(skill, slot));
        // slot has already been checked to be 0 or more, and slotIndex returns only indices of
        // this array, so the lookup stays in range.
        source.m_288197_(() -> Component.m_237113_("Assigned " + skill + " to " + ADMIN_SKILL_SLOTS[slot] + " for admin testing."), true);
        return 1;
    }

    /**
     * The name is normalized before lookup, so aliases such as "Visualize" match; a null player or
     * an unset key both give false.
     */
    public static boolean hasAdminSkill(ServerPlayer player, String skill) {
        return player != null && player.getPersistentData().m_128471_(ADMIN_SKILL_PREFIX + normalizeAdminSkill(skill));
    }

    /**
     * Maps each admin skill to the profile skill entries it needs, passing the numeric pairs
     * through to WelridorProfile unchanged; for example "Garganta" unlocks (3, 0) and then (3,
     * 22). Any other name returns the profile as it was.
     */
    private static WelridorProfile forceUnlockBackingSkill(WelridorProfile profile, String skill) {
        return switch (skill) {
            case "Cero" -> profile.forceUnlockSkill(3, 0).forceUnlockSkill(3, 1);
            case "Konso" -> profile.forceUnlockSkill(3, 0);
            case "Garganta" -> profile.forceUnlockSkill(3, 0).forceUnlockSkill(3, 22);
            case "ImprovedSense" -> profile.forceUnlockSkill(3, 23);
            case "ReiatsuPressure" -> profile.forceUnlockSkill(3, 24);
            case "Visualization" -> profile.forceUnlockSkill(3, 0);
            default -> profile;
        };
    }

    /**
     * Removes spaces, underscores and hyphens, then compares without case, so "improved_sense"
     * becomes "improvedsense" and maps to "ImprovedSense", and "soul-duty" maps to "Konso". Null
     * or unknown text gives "", which callers treat as a rejected name.
     */
    private static String normalizeAdminSkill(String rawSkill) {
        String compact = rawSkill == null ? "" : rawSkill.replace(" ", "").replace("_", "").replace("-", "");
        if (compact.equalsIgnoreCase("Cero")) return "Cero";
        if (compact.equalsIgnoreCase("Konso") || compact.equalsIgnoreCase("SoulDuty")) return "Konso";
        if (compact.equalsIgnoreCase("Garganta")) return "Garganta";
        if (compact.equalsIgnoreCase("ImprovedSense") || compact.equalsIgnoreCase("Sense")) return "ImprovedSense";
        if (compact.equalsIgnoreCase("ReiatsuPressure")) return "ReiatsuPressure";
        if (compact.equalsIgnoreCase("Visualization") || compact.equalsIgnoreCase("Visualize")) return "Visualization";
        return "";
    }

    /**
     * Matches without case, so "c" gives 2; a null or unknown slot matches no entry and gives -1.
     */
    private static int slotIndex(String rawSlot) {
        for (int i = 0; i < ADMIN_SKILL_SLOTS.length; i++) {
            if (ADMIN_SKILL_SLOTS[i].equalsIgnoreCase(rawSlot)) {
                return i;
            }
        }
        return -1;
    }

    private static int setInnerWorldType(CommandSourceStack source, String type) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        // setWorldType reports whether the type was accepted; the change only shows up when the
        // player next enters the inner world.
        if (!InnerWorld.setWorldType(player, type)) {
            source.m_81352_(Component.m_237113_("Unknown Inner World. Options: " + String.join(", ", InnerWorld.INNER_WORLD_TYPES)));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Inner World set to " + type.trim() + ". Enter it again to rebuild that world."), true);
        return 1;
    }

    /**
     * The normalized name is both stored and echoed back, so the message shows the canonical
     * spelling rather than what was typed.
     */
    private static int setZanpakutoType(CommandSourceStack source, String rawType) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        String normalized = ZanpakutoData.normalizeReleaseType(rawType);
        if (normalized.isEmpty()) {
            source.m_81352_(Component.m_237113_("Unknown type. Options: " + String.join(", ", ZanpakutoData.RELEASE_TYPES)));
            return 0;
        }
        ZanpakutoData.setReleaseType(player, normalized);
        source.m_288197_(() -> Component.m_237113_("Zanpakuto released type: " + normalized), true);
        return 1;
    }

    /**
     * Trust is stored as the conversation count; startShikaiTrial requires at least 6, which is
     * also the command's maximum.
     */
    private static int setSpiritTrust(CommandSourceStack source, int amount) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        ZanpakutoData.setConversations(player, amount);
        source.m_288197_(() -> Component.m_237113_("Spirit trust set to " + amount + "."), true);
        return 1;
    }

    /**
     * The command accepts 1 to 1000; 1000 is also the mastery at which getShikaiCooldownTicks
     * switches to the shorter cooldown.
     */
    private static int setSpiritMastery(CommandSourceStack source, int amount) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        ZanpakutoData.setMastery(player, amount);
        source.m_288197_(() -> Component.m_237113_("Spirit mastery set to " + amount + "."), true);
        return 1;
    }

    private static int randomizeHollowCosmetic(CommandSourceStack source) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        WelridorProfile profile = WelridorProfileStore.get(player);
        // The reroll happens inside the profile; here it is only saved and sent to the owning
        // client.
        WelridorProfile updated = profile.withRandomHollowVariant();
        WelridorProfileStore.set(player, updated);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        source.m_288197_(() -> Component.m_237113_("Hollow cosmetic rerolled."), true);
        return 1;
    }

    /**
     * Only "hard" in any case turns hard mode on; any other word, such as "Easy", stores false and
     * reports Normal.
     */
    private static int setDifficulty(CommandSourceStack source, String mode) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        boolean hard = mode.equalsIgnoreCase("hard");
        // onLivingDeath reads this flag, and onPlayerClone copies it to the new player entity so
        // it survives death.
        player.getPersistentData().m_128379_(HARD_MODE_TAG, hard);
        source.m_288197_(() -> Component.m_237113_("Bleach Revival difficulty: " + (hard ? "Hard" : "Normal")), true);
        return 1;
    }

    /**
     * Returns null after telling the source that a player is required; each caller turns that null
     * into a command result of 0.
     */
    private static ServerPlayer commandPlayer(CommandSourceStack source) {
        try {
            return source.m_81375_();
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_("Only players can use this command."));
            return null;
        }
    }

    private static int teleportHueco(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_("Only players can use /bleachr hueco."));
            return 0;
        }
        HuecoMundo.teleport(player);
        source.m_288197_(() -> Component.m_237113_("Garganta opened."), true);
        return 1;
    }

    /**
     * Only created Hollow profiles can evolve; after saving, the compat scale is reapplied because
     * the new stage can change getHollowScale.
     */
    private static int forceEvolve(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_("Only players can use /bleachr evolve."));
            return 0;
        }

        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated() || !profile.isHollow()) {
            source.m_81352_(Component.m_237113_("You need a Hollow profile to force evolution."));
            return 0;
        }

        WelridorProfile updated = profile.forceNextHollowEvolution();
        WelridorProfileStore.set(player, updated);
        applyCompatScale(player);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        source.m_288197_(() -> Component.m_237113_("Hollow evolution forced: " + updated.getHollowStageName()), true);
        return 1;
    }

    /**
     * One handler serves both "add" and "set": add uses withAddedLevels, and set jumps straight to
     * the value. The reply shows the resulting level against the profile's cap label.
     */
    private static int changeLevel(CommandSourceStack source, int value, boolean add) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_("Only players can use /bleachr levelup."));
            return 0;
        }

        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated()) {
            source.m_81352_(Component.m_237113_("Create a profile first."));
            return 0;
        }

        WelridorProfile updated = add ? profile.withAddedLevels(value) : profile.withLevel(value);
        WelridorProfileStore.set(player, updated);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        source.m_288197_(() -> Component.m_237113_("Revival level: " + updated.getLevel() + " / " + updated.getLevelCapLabel()), true);
        return 1;
    }

    /**
     * Runs only on the server, only for HollowMob entities and only when Pehkui is loaded; Gillian
     * hollows get a base scale of 5.4 and every other hollow gets 1.35.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof HollowMob) || !ModList.get().isLoaded("pehkui")) {
            return;
        }
        PehkuiCompat.setBaseScale(event.getEntity(), event.getEntity() instanceof GillianMob ? 5.4F : 1.35F);
    }

    /**
     * Race-exclusive items cannot be thrown: the toss is cancelled, a copy goes back into the
     * inventory, or into the main hand if the inventory is full, and the tossed item entity is
     * discarded so no duplicate is left in the world.
     */
    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().m_32055_();
        if (!isRaceExclusive(stack)) {
            return;
        }

        event.setCanceled(true);
        ItemStack returned = stack.m_41777_();
        if (!event.getPlayer().m_150109_().m_36054_(returned)) {
            event.getPlayer().m_21008_(InteractionHand.MAIN_HAND, returned);
        }
        event.getEntity().m_146870_();
        event.getPlayer().m_5661_(Component.m_237113_("Your racial weapon returns to you."), true);
    }

    /**
     * Inner spirit mobs drop nothing. For players, each race-exclusive stack is taken out of the
     * drop list and saved as a compound tag, so it is not left on the ground and can be restored
     * on respawn.
     */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof InnerSpiritMob) {
            event.getDrops().clear();
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ListTag protectedItems = new ListTag();
        event.getDrops().removeIf(itemEntity -> {
            ItemStack stack = itemEntity.m_32055_();
            if (!isRaceExclusive(stack)) {
                return false;
            }
            protectedItems.add(stack.m_41739_(new CompoundTag()));
            return true;
        });

        // A death with no protected items removes the old list, so stacks saved by an earlier
        // death cannot be restored again.
        if (!protectedItems.isEmpty()) {
            player.getPersistentData().m_128365_(SOULBOUND_DEATH_ITEMS_TAG, protectedItems);
        } else {
            player.getPersistentData().m_128473_(SOULBOUND_DEATH_ITEMS_TAG);
        }
    }

    /**
     * Every chat message is cancelled and sent again through sendLocalChat, so chat only reaches
     * players within 15 blocks. A Shinigami whose message matches the stored release phrase then
     * tries to activate Shikai as a spoken release rather than a key press.
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String raw = event.getRawText();
        event.setCanceled(true);
        sendLocalChat(player, raw);

        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated() || !"Shinigami".equals(profile.getRace())) {
            return;
        }
        if (!ZanpakutoData.matchesRelease(player, raw)) {
            return;
        }
        tryActivateShikai(player, false);
    }

    /**
     * Filters natural spawns only. Gillians, which are checked first as a subtype of HollowMob,
     * survive a random roll 25% of the time; other hollows use the configured chance. The else-if
     * means a Gillian is never also tested against the hollow chance, and each test draws a new
     * random float.
     */
    @SubscribeEvent
    public void onMobSpawnPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (event.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }
        if (event.getEntity() instanceof GillianMob && event.getLevel().m_213780_().m_188501_() > 0.25F) {
            event.setResult(Event.Result.DENY);
        } else if (event.getEntity() instanceof HollowMob && event.getLevel().m_213780_().m_188501_() > RevivalServerConfig.hollowNaturalSpawnChance()) {
            event.setResult(Event.Result.DENY);
        }
        // Lost souls have their own independent roll against their configured chance.
        if (event.getEntity() instanceof LostSoulMob && event.getLevel().m_213780_().m_188501_() > RevivalServerConfig.lostSoulNaturalSpawnChance()) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * On login the profile is applied to the fresh entity: starter equipment if needed, saved
     * items only when the player is alive (a player who logged out dead gets them on respawn),
     * attributes, scale, Fullbring state and a full profile packet.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        WelridorProfile profile = WelridorProfileStore.get(player);
        ShinigamiEquipment.grantIfNeeded(player, profile);
        if (player.m_6084_()) {
            restoreSoulboundDeathItems(player);
        }
        applyProfileAttributes(player, profile);
        applyCompatScale(player);
        FullbringData.sync(player);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(profile));
    }

    /**
     * Runs for every clone, including death. Profile, zanpakuto, inner world, quest and Fullbring
     * data are copied by their own helpers, the saved item list is copied for respawn, and only
     * the listed NBT keys move across: hard mode, Shikai cooldown, admin skill flags and
     * customization. Shikai timers are removed so the new body never starts mid-Shikai, while the
     * cooldown set at death still applies.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        WelridorProfileStore.copy(event.getOriginal(), event.getEntity());
        ZanpakutoData.copy(event.getOriginal(), event.getEntity());
        InnerWorld.copy(event.getOriginal(), event.getEntity());
        QuestRewards.copy(event.getOriginal(), event.getEntity());
        copyFullbringData(event.getOriginal().getPersistentData(), event.getEntity().getPersistentData());
        // Type 10 requests the list's compound entries; each entry is copied so the new entity
        // does not share the tag with the old one.
        ListTag protectedItems = event.getOriginal().getPersistentData().m_128437_(SOULBOUND_DEATH_ITEMS_TAG, 10);
        if (!protectedItems.isEmpty()) {
            event.getEntity().getPersistentData().m_128365_(SOULBOUND_DEATH_ITEMS_TAG, protectedItems.m_6426_());
        }
        CompoundTag originalData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        if (originalData.m_128471_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG)) {
            newData.m_128379_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG, true);
        }
        for (String key : originalData.m_128431_()) {
            if (key.equals(HARD_MODE_TAG) || key.equals(SHIKAI_COOLDOWN_TAG) || key.startsWith(ADMIN_SKILL_PREFIX)
                    || key.startsWith("BleachRevivalCustomization")) {
                newData.m_128365_(key, originalData.m_128423_(key).m_6426_());
            }
        }
        newData.m_128473_(SHIKAI_TICKS_TAG);
        newData.m_128473_(SHIKAI_MAX_TICKS_TAG);
    }

    /**
     * Puts back saved race items, a sealed blade if one was lost during Shikai, and clears Shikai
     * without starting a new cooldown, since the death handler already set one. Health is then
     * filled to maximum and three hidden-particle effects are applied for 100 ticks, or 5 seconds.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        restoreSoulboundDeathItems(player);
        restoreSealedZanpakutoAfterDeath(player);
        clearShikaiRuntimeState(player, false);
        FullbringData.end(player);
        FullbringData.restoreBookFocus(player);
        syncShikai(player);
        player.m_21153_(player.m_21233_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19601_, 100, 50, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 9, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, true));
    }

    /**
     * The spawn is remembered for whichever dimension the bed is in; only in Hueco Mundo is the
     * player's respawn point also set directly to the bed position.
     */
    @SubscribeEvent
    public void onPlayerSleepInBed(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        HuecoMundo.rememberSpawn(player, player.m_284548_().m_46472_(), event.getPos());
        if (player.m_284548_().m_46472_().equals(HuecoMundo.HUECO_MUNDO)) {
            player.m_9158_(HuecoMundo.HUECO_MUNDO, event.getPos(), player.m_146908_(), false, true);
            player.m_5661_(Component.m_237113_("Hueco Mundo spawn set."), true);
        }
    }

    /**
     * An owned trial spirit and an active Fullbring are both ended at logout so neither is left
     * running without its owner.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        endOwnedShikaiTrial(player);
        FullbringData.end(player);
    }

    /**
     * Handles three cases in order. A trial spirit's death reveals the zanpakuto to its owner if
     * the owner is online and not yet revealed. A player killer gets kill statistics and rewards.
     * A player who died unwinds Shikai and either counts the death or, in hard mode, loses
     * everything.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof InnerSpiritMob spirit
                && spirit.getPersistentData().m_128441_(SHIKAI_TRIAL_OWNER_TAG)
                && spirit.m_9236_() instanceof ServerLevel serverLevel) {
            spirit.clearTrialBossBar();
            try {
                // A stored owner that is not a valid UUID string throws IllegalArgumentException,
                // which the catch below swallows.
                UUID ownerId = UUID.fromString(spirit.getPersistentData().m_128461_(SHIKAI_TRIAL_OWNER_TAG));
                ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);
                if (owner != null && !ZanpakutoData.isRevealed(owner)) {
                    ZanpakutoData.reveal(owner);
                    owner.m_213846_(Component.m_237113_("Spirit: You have defeated the self that stood before my name."));
                    owner.m_213846_(Component.m_237113_("Spirit: " + ZanpakutoData.get(owner).m_128461_("FinalName") + "."));
                    WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> owner), new ClientboundZanpakutoInfoPacket(ZanpakutoData.infoTag(owner)));
                }
            } catch (IllegalArgumentException ignored) {
                // A malformed owner id is ignored.
            }
        }
        // The source's responsible entity is used, so a player counts as the killer when their hit
        // causes the death.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof ServerPlayer player) {
            LivingEntity victim = event.getEntity();
            ItemStack weapon = player.m_21205_();
            WelridorWeaponStats.addKill(weapon, victim);
            WelridorProfile profile = WelridorProfileStore.get(player);
            // All reward changes build on this one updated profile, which is stored once after the
            // victim checks below.
            WelridorProfile updated = profile.withAddedKill();
            if (victim instanceof LostSoulMob && "Shinigami".equals(profile.getRace())) {
                ZanpakutoData.addSoulSocietyReputation(player, -5);
                // A random int from 0 to 99 equal to 0 gives a 1 in 100 chance that killing a lost
                // soul spawns an Adjucha where the victim fell.
                if (player.m_217043_().m_188503_(100) == 0 && player.m_9236_() instanceof ServerLevel serverLevel) {
                    AdjuchaMob adjucha = ModEntities.ADJUCHA.get().m_20615_(serverLevel);
                    if (adjucha != null) {
                        adjucha.m_7678_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), victim.m_146908_(), victim.m_146909_());
                        AttributeInstance health = adjucha.m_21051_(Attributes.f_22276_);
                        AttributeInstance damage = adjucha.m_21051_(Attributes.f_22281_);
                        if (health != null) {
                            // Base health and attack are raised to 180 and 11, and the mob is then
                            // healed to its new maximum so it does not spawn at its old default
                            // health.
                            health.m_22100_(180.0D);
                        }
                        if (damage != null) {
                            damage.m_22100_(11.0D);
                        }
                        adjucha.m_21153_(adjucha.m_21233_());
                        serverLevel.m_7967_(adjucha);
                        serverLevel.m_8767_(
                                ParticleTypes.f_123745_,
                                victim.m_20185_(),
                                victim.m_20186_() + 1.0D,
                                victim.m_20189_(),
                                45,
                                0.45D,
                                0.75D,
                                0.45D,
                                0.05D
                        );
                    }
                }
            }
            if (victim instanceof HollowMob hollow) {
                // XP depends on the hollow's stage through getHollowKillXp; mastery is given only
                // to Shinigami whose main-hand item is one of the zanpakuto blades.
                updated = updated.withAddedModXp(getHollowKillXp(hollow));
                player.m_36324_().m_38707_(2, 4.0F);
                if ("Shinigami".equals(profile.getRace())) {
                    int mastery = getShinigamiBladeMastery(weapon);
                    if (mastery > 0) {
                        ZanpakutoData.addMastery(player, mastery);
                        player.m_5661_(Component.m_237113_("Zanpakuto Mastery +" + mastery), true);
                    }
                }
                float hollowHealing = RevivalServerConfig.hollowKillHealing();
                // Kill healing applies only to Hollow-race players and only when the configured
                // amount is positive.
                if (profile.isHollow() && hollowHealing > 0.0F) {
                    player.m_5634_(hollowHealing);
                }
            }
            WelridorProfileStore.set(player, updated);
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        }
        if (event.getEntity() instanceof ServerPlayer deadPlayer) {
            // Dying with Shikai active marks the sealed blade for restoring after respawn and
            // clears Shikai with a cooldown, so a death cannot be used to skip the cooldown.
            if (deadPlayer.getPersistentData().m_128451_(SHIKAI_TICKS_TAG) > 0) {
                deadPlayer.getPersistentData().m_128379_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG, true);
                clearShikaiRuntimeState(deadPlayer, true);
            }
            // Hard mode clears the inventory and both hands, then runs the full profile reset; the
            // early return skips the death count, because the reset ends the trial itself.
            if (deadPlayer.getPersistentData().m_128471_(HARD_MODE_TAG)) {
                deadPlayer.m_150109_().m_6211_();
                deadPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                deadPlayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
                resetProfile(deadPlayer.m_20203_());
                return;
            }
            endOwnedShikaiTrial(deadPlayer);
            WelridorProfile updated = WelridorProfileStore.get(deadPlayer).withAddedDeath();
            WelridorProfileStore.set(deadPlayer, updated);
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> deadPlayer), new ClientboundProfilePacket(updated));
        }
    }

    /**
     * Looks for this player's trial spirits only inside a box grown 96 blocks around them in their
     * current level; spirits farther away or in another dimension are not found.
     */
    private static void endOwnedShikaiTrial(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        AABB search = player.m_20191_().m_82400_(96.0D);
        for (InnerSpiritMob spirit : level.m_6443_(InnerSpiritMob.class, search, candidate ->
                candidate.isTrial() && player.m_20148_().equals(candidate.getOwnerId()))) {
            spirit.clearTrialBossBar();
            spirit.m_146870_();
        }
    }

    /**
     * Only an unrevealed player with at least REQUIRED_MASTERY mastery and 6 conversations gets a
     * spirit: a copy of them is spawned 2 blocks away, facing them, with stats scaled from their
     * profile and set to target them. Its death reveals the zanpakuto in onLivingDeath.
     */
    public static void startShikaiTrial(ServerPlayer player) {
        if (ZanpakutoData.isRevealed(player)) {
            player.m_5661_(Component.m_237113_("Your Shikai is already awakened."), true);
            return;
        }
        if (ZanpakutoData.getMastery(player) < ZanpakutoData.REQUIRED_MASTERY || ZanpakutoData.getConversations(player) < 6) {
            player.m_5661_(Component.m_237113_("The spirit refuses. You are not ready."), true);
            return;
        }

        InnerSpiritMob spirit = ModEntities.INNER_SPIRIT.get().m_20615_(player.m_284548_());
        if (spirit == null) {
            return;
        }
        WelridorProfile profile = WelridorProfileStore.get(player);
        spirit.setOwner(player.m_20148_(), player.m_36316_().getName());
        spirit.m_7678_(
                player.m_20185_() + 2.0D,
                player.m_20186_(),
                player.m_20189_() + 2.0D,
                player.m_146908_() + 180.0F,
                0.0F
        );
        spirit.m_6593_(Component.m_237113_(player.m_7755_().getString() + "'s Spirit"));
        spirit.m_20340_(true);
        // The owner id is written as a string so onLivingDeath can identify a trial spirit and its
        // owner.
        spirit.getPersistentData().m_128359_(SHIKAI_TRIAL_OWNER_TAG, player.m_20148_().toString());
        // The spirit fights with a copy of the held blade, or a fresh sealed blade if the player
        // holds something else, and the copy is tagged as spirit-only.
        ItemStack trialBlade = player.m_21205_().m_41777_();
        if (!ZanpakutoData.isShinigamiBlade(trialBlade)) {
            trialBlade = ZanpakutoData.makeSealedStack(player);
        }
        trialBlade.m_41784_().m_128379_("BleachRevivalSpiritOnly", true);
        spirit.m_21008_(InteractionHand.MAIN_HAND, trialBlade);
        spirit.m_21008_(InteractionHand.OFF_HAND, player.m_21206_().m_41777_());
        // Drop chances of 0 stop the copied blade and offhand item from dropping when the spirit
        // dies.
        spirit.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        spirit.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
        AttributeInstance health = spirit.m_21051_(Attributes.f_22276_);
        AttributeInstance damage = spirit.m_21051_(Attributes.f_22281_);
        AttributeInstance speed = spirit.m_21051_(Attributes.f_22279_);
        AttributeInstance follow = spirit.m_21051_(Attributes.f_22277_);
        if (health != null) {
            // Health is at least 90. For example, 20 max health and 10 vitality give 32 + 40 = 72,
            // so 90 is used; 40 max health and 20 vitality give 64 + 80 = 144.
            health.m_22100_(Math.max(90.0D, player.m_21233_() * 1.6D + profile.getVitalityStat() * 4.0D));
        }
        if (damage != null) {
            // For example, strength 10, zanjutsu 10 and reiatsu 10 give 8 + 3.8 + 2.8 + 0.8 = 15.4
            // attack damage.
            damage.m_22100_(8.0D + profile.getStrengthStat() * 0.38D + profile.getZanjutsuStat() * 0.28D + profile.getReiatsuStat() * 0.08D);
        }
        if (speed != null) {
            // The speed bonus stops growing at 0.08, reached once the speed stat passes about 53;
            // a speed stat of 20 gives 0.30 + 0.03 = 0.33.
            speed.m_22100_(0.30D + Math.min(0.08D, profile.getSpeedStat() * 0.0015D));
        }
        if (follow != null) {
            follow.m_22100_(32.0D);
        }
        // Healing after the base values are set starts the spirit at its new maximum rather than
        // its default.
        spirit.m_21153_(spirit.m_21233_());
        spirit.m_6710_(player);
        player.m_284548_().m_7967_(spirit);
        player.m_213846_(Component.m_237113_("Spirit: Then face yourself."));
        player.m_5661_(Component.m_237113_("True Shikai Trial begun."), true);
    }

    /**
     * Stages 1 to 3 use their own configured XP; stage 0 and any other stage fall back to the base
     * hollow amount.
     */
    private static int getHollowKillXp(HollowMob hollow) {
        return switch (hollow.getStage()) {
            case 3 -> RevivalServerConfig.vastoLordeKillXp();
            case 2 -> RevivalServerConfig.adjuchaKillXp();
            case 1 -> RevivalServerConfig.gillianKillXp();
            default -> RevivalServerConfig.hollowKillXp();
        };
    }

    /**
     * Each of the three blade items gives the same configured mastery per hollow kill; any other
     * held item gives 0, and the caller then skips the mastery message.
     */
    private static int getShinigamiBladeMastery(ItemStack weapon) {
        if (weapon.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())) {
            return RevivalServerConfig.zanpakutoMasteryPerHollowKill();
        }
        if (weapon.m_150930_(ModItems.ZANPAKUTO.get())) {
            return RevivalServerConfig.zanpakutoMasteryPerHollowKill();
        }
        if (weapon.m_150930_(ModItems.ASAUCHI_TYPE1.get())) {
            return RevivalServerConfig.zanpakutoMasteryPerHollowKill();
        }
        return 0;
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        // Vanilla player attacks are cancelled on the server side.
        if (!event.getEntity().m_9236_().m_5776_()) {
            event.setCanceled(true);
        }
    }

    /**
     * Checks run in a fixed order: a target with i-frames takes nothing; a stunned attacker deals
     * nothing; one checked damage type from players is cancelled unless the custom M1 flag is set.
     * Surviving player hits tag combat, send damage to the Book's delay queue or the Brazo return
     * pool, and get a stat bonus. A blocking player defender then either parries or takes the
     * damage as posture instead of health.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        if (CombatState.hasIFrames(event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        if (attacker instanceof ServerPlayer attackingPlayer) {
            if (CombatState.isStunned(attackingPlayer)) {
                event.setCanceled(true);
                return;
            }
            boolean customM1 = attackingPlayer.getPersistentData().m_128471_("BleachRevivalCustomM1Damage");
            if (event.getSource().m_276093_(DamageTypes.f_268464_) && !customM1) {
                event.setCanceled(true);
                return;
            }
            CombatState.tagCombat(attackingPlayer);
            WelridorProfile attackerProfile = WelridorProfileStore.get(attackingPlayer);
            // While the Book is active and held, the hit's damage is queued for
            // tickDelayedBookDamage and the immediate amount becomes 0; the stat bonus below is
            // then added to that 0, so only the bonus lands now.
            if (FullbringData.isBookActive(attackingPlayer)
                    && attackingPlayer.m_21205_().m_150930_(ModItems.BOOK_OF_THE_END.get())) {
                FullbringData.queueBookDamage(attackingPlayer, event.getEntity(), event.getAmount());
                event.setAmount(0.0F);
            } else {
                FullbringData.addBrazoReturnDamage(attackingPlayer, event.getAmount());
            }
            // The bonus is skipped for custom M1 hits.
            if (attackerProfile.isCreated() && !customM1) {
                event.setAmount(event.getAmount() + getHeldItemDamageBonus(attackingPlayer, attackerProfile));
            }
        }
        if (event.getEntity() instanceof ServerPlayer damagedPlayer) {
            CombatState.tagCombat(damagedPlayer);
        }
        if (event.getEntity() instanceof ServerPlayer defender && CombatState.isBlocking(defender)) {
            // During the parry window the hit is cancelled outright, the attacker is knocked back
            // toward the defender's side and given an effect for 20 ticks, and the posture meter
            // does not change.
            if (CombatState.isParryWindow(defender)) {
                event.setCanceled(true);
                if (defender.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123797_, defender.m_20185_(), defender.m_20186_() + 1.1D, defender.m_20189_(), 18, 0.35D, 0.45D, 0.35D, 0.12D);
                }
                if (attacker instanceof LivingEntity livingAttacker) {
                    livingAttacker.m_147240_(0.9D, defender.m_20185_() - livingAttacker.m_20185_(), defender.m_20189_() - livingAttacker.m_20189_());
                    livingAttacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20, 1, false, false, true));
                }
                syncCombatState(defender);
                return;
            }
            // An ordinary block still cancels the health loss but adds the full amount to posture;
            // once posture breaks it is cleared and the defender gets two effects for 80 ticks.
            float blockedDamage = event.getAmount();
            event.setCanceled(true);
            CombatState.addPosture(defender, blockedDamage);
            if (CombatState.isPostureBroken(defender)) {
                CombatState.clearPosture(defender);
                defender.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, false, true));
                defender.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1, false, false, true));
                defender.m_5661_(Component.m_237113_("Posture broken."), true);
            }
            syncCombatState(defender);
            return;
        }
        // Reached only when the hit was not blocked, so blocked or parried damage never shows on
        // the attacker's combo HUD.
        sendComboDamage(attacker, event.getAmount());
    }

    /**
     * Only players, only damage above 0, and only hits made without the custom M1 flag are
     * reported.
     */
    private static void sendComboDamage(Entity attacker, float damage) {
        if (attacker instanceof ServerPlayer player && damage > 0.0F && !player.getPersistentData().m_128471_("BleachRevivalCustomM1Damage")) {
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundComboHudPacket(damage)
            );
        }
    }

    /**
     * Runs for every living entity each tick so queued Book damage lands on its target at the end
     * of its delay.
     */
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        FullbringData.tickDelayedBookDamage(event.getEntity());
    }

    /**
     * Runs once per tick in the END phase on the server. Combat state syncs every 5 ticks in
     * combat and every 20 out of it, attributes and scale are reapplied every 40, and every 200
     * quest rewards are granted and 200 play ticks added. Every other step is a small per-tick
     * update of its own.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_() || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        WelridorProfile currentProfile = WelridorProfileStore.get(player);
        long remainingCombatTicks = CombatState.getRemainingCombatTicks(player);
        CombatState.tickPosture(player, currentProfile.getVitalityStat());
        tickOutOfCombatRegeneration(player, remainingCombatTicks);
        if (remainingCombatTicks > 0L && player.f_19797_ % 5 == 0) {
            syncCombatState(player);
        } else if (remainingCombatTicks <= 0L && player.f_19797_ % 20 == 0) {
            syncCombatState(player);
        }
        updatePlayerRevivalName(player, currentProfile);
        tickSkillCooldowns(player);
        tickReiatsuReserve(player, currentProfile);
        tickCeroLock(player);
        tickGillianBarrageLock(player);
        tickShikai(player);
        FullbringData.tick(player);
        FullbringTrial.tick(player);
        tickHollowFlight(player, currentProfile);
        ServerboundHumanPhoneActionPacket.tickCloudFlareVault(player);
        if (player.f_19797_ % 10 == 0) {
            returnRaceExclusiveContainerItems(player);
        }
        // While the inner-world counter is above 0, the player is frozen with zero velocity and
        // two short strong effects, and the counter drops by one each tick.
        int innerWorldTicks = player.getPersistentData().m_128451_("BleachRevivalInnerWorldTicks");
        if (innerWorldTicks > 0) {
            player.getPersistentData().m_128405_("BleachRevivalInnerWorldTicks", innerWorldTicks - 1);
            player.m_20334_(0.0D, 0.0D, 0.0D);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 255, false, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, 128, false, false, false));
        }
        if (currentProfile.isCreated() && currentProfile.isLostSoul()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, false, true));
        }

        if (currentProfile.isCreated() && player.m_284548_().m_46472_().equals(InnerWorld.INNER_WORLD) && player.f_19797_ % 100 == 0) {
            InnerWorld.ensureSpiritPresent(player);
        }
        // Hollows that are not Arrancar cannot hold items; clearHollowHands moves both hands into
        // the inventory each tick.
        if (currentProfile.isCreated() && currentProfile.isHollow() && !currentProfile.isArrancar()) {
            clearHollowHands(player);
        }
        handleHollowTracking(player, currentProfile);
        ShinigamiEquipment.grantIfNeeded(player, currentProfile);
        ShinigamiEquipment.upgradeAsauchiIfReady(player, currentProfile);
        // Non-Arrancar Gillians are held standing instead of crouching, get two effects renewed
        // every 40 ticks, and lose any upward velocity while airborne, which stops them jumping
        // higher.
        if (currentProfile.isCreated() && currentProfile.isGillian() && !currentProfile.isArrancar()) {
            player.m_20260_(false);
            if (player.m_20089_() == Pose.CROUCHING) {
                player.m_20124_(Pose.STANDING);
            }
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 1, false, false, true));
            if (!player.m_20096_() && player.m_20184_().f_82480_ > 0.0D) {
                player.m_20334_(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_);
            }
        }
        HuecoMundo.keepMidnight(player.m_284548_());
        if (currentProfile.isAtHollowPinnacle() && remainingCombatTicks <= 0L && player.f_19797_ % 100 == 0) {
            // The whisper alternates every 100 ticks: at tick 200 the quotient 2 is even and gives
            // the first line, and at tick 300 it gives the second.
            String whisper = player.f_19797_ / 100 % 2 == 0 ? "You reached your pinacle" : "You should keep going";
            player.m_5661_(Component.m_237113_(whisper), true);
        }
        if (player.f_19797_ % 40 == 0) {
            applyProfileAttributes(player, currentProfile);
            applyCompatScale(player);
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ClientboundProfilePacket(player.m_20148_(), currentProfile)
            );
        }
        if (player.f_19797_ % 200 == 0) {
            // The store is read again rather than reusing currentProfile, so profile writes made
            // earlier in this tick are kept.
            WelridorProfile updated = QuestRewards.grantAvailable(player, WelridorProfileStore.get(player)).withAddedPlayTime(200L);
            WelridorProfileStore.set(player, updated);
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ClientboundProfilePacket(player.m_20148_(), updated)
            );
        }
    }

    /**
     * Each listed cooldown drops by one tick down to 0; the Shikai cooldown is not listed because
     * tickShikai counts it only while Shikai is off.
     */
    private static void tickSkillCooldowns(ServerPlayer player) {
        tickPersistentCooldown(player, GARGANTA_COOLDOWN_TAG);
        tickPersistentCooldown(player, IMPROVED_SENSE_COOLDOWN_TAG);
        tickPersistentCooldown(player, REIATSU_PRESSURE_COOLDOWN_TAG);
        tickPersistentCooldown(player, "BleachRevivalVisualizationCooldown");
    }

    /**
     * First, for players outside the two exempt states, any enabled flight ability is turned off
     * and resynced, so hollow gliding is never plain creative-style flight. Then, for profiles
     * with hollow flight that are airborne and not in the other excluded states, fall speed is
     * damped and the player is pushed along their look direction.
     */
    private static void tickHollowFlight(ServerPlayer player, WelridorProfile profile) {
        boolean allowed = profile.isCreated() && profile.hasHollowFlight();
        if (!player.m_150110_().f_35937_ && !player.m_5833_() && player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
        if (!allowed || player.m_20096_() || player.m_20069_() || player.m_20159_()) {
            return;
        }

        Vec3 look = player.m_20154_();
        Vec3 motion = player.m_20184_();
        double horizontalLook = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        double glideLift = player.m_20142_() ? 0.035D : 0.015D;
        double forward = player.m_20142_() ? 0.085D : 0.045D;
        // Fall speed is damped to 0.82, pulled down by 0.012, lifted more when looking downward,
        // and capped at -0.42. For example, motion -0.5 and look -0.5 without sprinting give -0.41
        // - 0.012 + 0.0075 = -0.4145.
        double fall = Math.max(motion.f_82480_ * 0.82D - 0.012D + glideLift * Math.max(0.0D, -look.f_82480_), -0.42D);
        // The look direction is flattened and normalized, so the forward push is 0.045, or 0.085
        // while sprinting, whatever the pitch; if the player looks straight up or down the push is
        // 0.
        double x = motion.f_82479_ * 0.92D + (horizontalLook > 0.0D ? (look.f_82479_ / horizontalLook) * forward : 0.0D);
        double z = motion.f_82481_ * 0.92D + (horizontalLook > 0.0D ? (look.f_82481_ / horizontalLook) * forward : 0.0D);
        player.m_20334_(Mth.m_14008_(x, -0.85D, 0.85D), fall, Mth.m_14008_(z, -0.85D, 0.85D));
        // Fall distance is capped at 1 so landing after a long glide does little or no fall
        // damage.
        player.f_19789_ = Math.min(player.f_19789_, 1.0F);
    }

    /**
     * A missing key reads as 0, so nothing is written for cooldowns that were never started.
     */
    private static void tickPersistentCooldown(ServerPlayer player, String tag) {
        int cooldown = player.getPersistentData().m_128451_(tag);
        if (cooldown > 0) {
            player.getPersistentData().m_128405_(tag, cooldown - 1);
        }
    }

    /**
     * While the counter is above 0 the player is pinned in place each tick with zero velocity and
     * two effects renewed for 5 ticks, so the lock ends within 5 ticks of the counter reaching 0.
     */
    private static void tickCeroLock(ServerPlayer player) {
        int ticks = player.getPersistentData().m_128451_("BleachRevivalCeroLockTicks");
        if (ticks <= 0) {
            return;
        }
        player.getPersistentData().m_128405_("BleachRevivalCeroLockTicks", ticks - 1);
        player.m_20334_(0.0D, 0.0D, 0.0D);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 255, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, 128, false, false, false));
    }

    private static void tickGillianBarrageLock(ServerPlayer player) {
        int ticks = player.getPersistentData().m_128451_("BleachRevivalGillianBarrageLockTicks");
        if (ticks <= 0) {
            return;
        }
        player.getPersistentData().m_128405_("BleachRevivalGillianBarrageLockTicks", ticks - 1);
        // Unlike the Cero lock, vertical velocity is kept so a locked player still falls.
        player.m_20334_(0.0D, player.m_20184_().f_82480_, 0.0D);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 255, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, 128, false, false, false));
    }

    private static void syncCombatState(ServerPlayer player) {
        // The remaining combat ticks are cast from long to int for the packet.
        WelridorNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClientboundCombatStatePacket((int) CombatState.getRemainingCombatTicks(player), CombatState.getPosture(player), CombatState.getMaxPosture(player))
        );
    }

    /**
     * In combat, only regeneration with amplifier 2 (the level this method grants) is removed, so
     * other regeneration sources stay. Out of combat it is reapplied every 40 ticks for 80 ticks
     * if missing, weaker, or under 50 ticks from ending, so it never lapses.
     */
    private static void tickOutOfCombatRegeneration(ServerPlayer player, long remainingCombatTicks) {
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        if (remainingCombatTicks > 0L) {
            if (regeneration != null && regeneration.m_19564_() == 2) {
                player.m_21195_(MobEffects.f_19605_);
            }
            return;
        }

        if (player.f_19797_ % 40 == 0 && (regeneration == null || regeneration.m_19564_() < 2 || regeneration.m_19557_() < 50)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 2, false, false, true));
        }
    }

    /**
     * The first tick with no stored value starts the reserve full and syncs at once. After that
     * the value is clamped to the current maximum, which also handles a maximum that dropped, and
     * refills every 20 ticks by max / 50, at least 1: a maximum of 300 gains 6 per second, and 20
     * gains 1.
     */
    private static void tickReiatsuReserve(ServerPlayer player, WelridorProfile profile) {
        int max = Math.max(0, profile.getMaxReiatsu());
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(CURRENT_REIATSU_TAG)) {
            data.m_128405_(CURRENT_REIATSU_TAG, max);
            syncResourceState(player, max, max);
            return;
        }

        int current = Math.max(0, Math.min(max, data.m_128451_(CURRENT_REIATSU_TAG)));
        if (current < max && player.f_19797_ % 20 == 0) {
            current = Math.min(max, current + Math.max(1, max / 50));
        }
        data.m_128405_(CURRENT_REIATSU_TAG, current);
        if (player.f_19797_ % 20 == 0) {
            syncResourceState(player, current, max);
        }
    }

    /**
     * A cost of 0 or less always succeeds without change. Otherwise the reserve is started full if
     * unset, clamped, and the cost is taken only when all of it is available; a shortfall leaves
     * the value as it was, shows "current/amount" and returns false.
     */
    public static boolean consumeReiatsu(ServerPlayer player, WelridorProfile profile, int amount) {
        if (amount <= 0) {
            return true;
        }
        int max = Math.max(0, profile.getMaxReiatsu());
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(CURRENT_REIATSU_TAG)) {
            data.m_128405_(CURRENT_REIATSU_TAG, max);
        }
        int current = Math.max(0, Math.min(max, data.m_128451_(CURRENT_REIATSU_TAG)));
        if (current < amount) {
            player.m_5661_(Component.m_237113_("Not enough Reiatsu: " + current + "/" + amount), true);
            syncResourceState(player, current, max);
            return false;
        }

        int remaining = current - amount;
        data.m_128405_(CURRENT_REIATSU_TAG, remaining);
        syncResourceState(player, remaining, max);
        return true;
    }

    private static void syncResourceState(ServerPlayer player, int currentReiatsu, int maxReiatsu) {
        WelridorNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClientboundResourceStatePacket(currentReiatsu, maxReiatsu)
        );
    }

    /**
     * Compares the player's reiatsu stat with every other living entity in a box 12 blocks around
     * them. A non-player at least 100 points below and within 2 blocks (squared distance 4) takes
     * maximum damage; anything at least 10 below gets an effect for 60 ticks. For example, 150
     * against a Vasto Lorde's 70 is a gap of 80, so only the effect applies.
     */
    public static void activateReiatsuPressure(ServerPlayer player, WelridorProfile profile) {
        if (!profile.isCreated() || !profile.hasReiatsuPressure()) {
            return;
        }
        int pressure = profile.getReiatsuStat();
        if (pressure <= 0) {
            return;
        }
        AABB area = player.m_20191_().m_82400_(12.0D);
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != player)) {
            int targetPressure = getEntityReiatsu(target, player);
            int gap = pressure - targetPressure;
            if (gap >= 100 && !(target instanceof ServerPlayer) && target.m_20280_(player) <= 4.0D) {
                target.m_6469_(player.m_269291_().m_269425_(), Float.MAX_VALUE);
                player.m_284548_().m_8767_(
                        ParticleTypes.f_123745_,
                        target.m_20185_(),
                        target.m_20186_() + 1.0D,
                        target.m_20189_(),
                        18,
                        0.30D,
                        0.45D,
                        0.30D,
                        0.04D
                );
            } else if (gap >= 10) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, false, true));
            }
        }
    }

    /**
     * Players use their profile stat; a trial spirit mirrors its owner, or the caster when the
     * owner is offline, so that gap is 0; lost souls count as 10, hollow stages 1 to 3 as 40, 50
     * and 70, and everything else as 0.
     */
    private static int getEntityReiatsu(LivingEntity entity, ServerPlayer sourcePlayer) {
        if (entity instanceof ServerPlayer player) {
            return WelridorProfileStore.get(player).getReiatsuStat();
        }
        if (entity instanceof InnerSpiritMob spirit && spirit.getOwnerId() != null) {
            ServerPlayer owner = sourcePlayer.f_8924_.m_6846_().m_11259_(spirit.getOwnerId());
            return owner == null ? WelridorProfileStore.get(sourcePlayer).getReiatsuStat() : WelridorProfileStore.get(owner).getReiatsuStat();
        }
        if (entity instanceof LostSoulMob) {
            return 10;
        }
        if (entity instanceof HollowMob hollow) {
            return switch (hollow.getStage()) {
                case 1 -> 40;
                case 2 -> 50;
                case 3 -> 70;
                default -> 0;
            };
        }
        return 0;
    }

    /**
     * A Shinigami without Improved Sense who keeps the crouch state while holding a blade builds
     * up a counter; any break in these conditions resets it to 0. At ticks 20, 40, 60 and 80 it
     * counts down 4, 3, 2, 1 seconds, and from tick 100 on, every 10 ticks, it draws a particle
     * trail toward the nearest hollow found.
     */
    private static void handleHollowTracking(ServerPlayer player, WelridorProfile profile) {
        if (!profile.isCreated() || !"Shinigami".equals(profile.getRace()) || profile.hasImprovedSense()
                || !player.m_6144_() || !isSoulReaperTrackingWeapon(player.m_21205_())) {
            player.getPersistentData().m_128405_(HOLLOW_TRACK_TICKS_TAG, 0);
            return;
        }

        int ticks = player.getPersistentData().m_128451_(HOLLOW_TRACK_TICKS_TAG) + 1;
        player.getPersistentData().m_128405_(HOLLOW_TRACK_TICKS_TAG, ticks);
        if (ticks < 100) {
            if (ticks % 20 == 0) {
                player.m_5661_(Component.m_237113_("Sensing Hollow pressure... " + (5 - ticks / 20) + "s"), true);
            }
            return;
        }

        if (ticks % 10 != 0 || !(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Searches a box 96 blocks around the player, drops dead hollows and those that fail the
        // second check, and keeps the one with the smallest squared distance.
        HollowMob nearest = serverLevel.m_6443_(HollowMob.class, new AABB(player.m_20183_()).m_82400_(96.0D),
                        hollow -> hollow.m_6084_() && !hollow.m_20145_()).stream()
                .min((left, right) -> Double.compare(left.m_20280_(player), right.m_20280_(player)))
                .orElse(null);
        if (nearest == null) {
            player.m_5661_(Component.m_237113_("No Hollow pressure nearby."), true);
            return;
        }

        Vec3 start = player.m_20182_().m_82520_(0.0D, 1.15D, 0.0D);
        // The trail aims at 65% of the hollow's height, capped at 2 blocks, so tall hollows are
        // aimed at their body rather than the top.
        Vec3 end = nearest.m_20182_().m_82520_(0.0D, Math.min(2.0D, nearest.m_20206_() * 0.65D), 0.0D);
        Vec3 step = end.m_82546_(start).m_82541_().m_82490_(1.35D);
        Vec3 cursor = start;
        double distance = start.m_82554_(end);
        // Particles are placed every 1.35 blocks for at most 38 blocks, so a distant target gets
        // about 29 particles pointing at it.
        for (double traveled = 0.0D; traveled < Math.min(distance, 38.0D); traveled += 1.35D) {
            serverLevel.m_8767_(ParticleTypes.f_123745_, cursor.f_82479_, cursor.f_82480_, cursor.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.0D);
            cursor = cursor.m_82549_(step);
        }
        player.m_5661_(Component.m_237113_("Nearest Hollow: " + Math.round(Math.sqrt(nearest.m_20280_(player))) + " blocks"), true);
    }

    private static boolean isSoulReaperTrackingWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get());
    }

    /**
     * Without Pehkui loaded nothing happens; created non-Arrancar Hollows get their profile scale,
     * and every other player is set back to 1.
     */
    private static void applyCompatScale(ServerPlayer player) {
        if (!ModList.get().isLoaded("pehkui")) {
            return;
        }
        WelridorProfile profile = WelridorProfileStore.get(player);
        PehkuiCompat.setBaseScale(player, profile.isCreated() && profile.isHollow() && !profile.isArrancar() ? profile.getHollowScale() : 1.0F);
    }

    /**
     * Sets the three profile modifiers and then clamps current health to the new maximum, so a
     * lower vitality cannot leave health above the cap. Speed adds 0.001 per stat point above 1
     * plus body shape, so speed 51 gives 0.05 plus the body value.
     */
    public static void applyProfileAttributes(ServerPlayer player, WelridorProfile profile) {
        applyAttribute(
                player.m_21051_(Attributes.f_22276_),
                VITALITY_HEALTH_MODIFIER,
                profile.isCreated() ? getHealthModifier(profile) : 0.0D,
                "Bleach Revival vitality"
        );
        applyAttribute(
                player.m_21051_(Attributes.f_22279_),
                SPEED_MODIFIER,
                profile.isCreated() ? Math.max(0, profile.getSpeedStat() - 1) * 0.001D + getBodySpeedModifier(player) : 0.0D,
                "Bleach Revival speed"
        );
        applyAttribute(
                player.m_21051_(Attributes.f_22278_),
                BODY_RESISTANCE_MODIFIER,
                profile.isCreated() ? getBodyResistanceModifier(player) : 0.0D,
                "Bleach Revival body resistance"
        );

        float maxHealth = player.m_21233_();
        if (player.m_21223_() > maxHealth) {
            player.m_21153_(maxHealth);
        }
    }

    /**
     * Height and width add up: Tall and Slim give 0.004 + 0.002 = 0.006, and Short and Broad give
     * -0.002 - 0.003 = -0.005; unset keys read as an empty string and add 0.
     */
    private static double getBodySpeedModifier(ServerPlayer player) {
        String height = player.getPersistentData().m_128461_("BleachRevivalCustomizationHeight");
        String width = player.getPersistentData().m_128461_("BleachRevivalCustomizationWidth");
        double modifier = switch (height) {
            case "Short" -> -0.002D;
            case "Tall" -> 0.004D;
            default -> 0.0D;
        };
        return modifier + switch (width) {
            case "Slim" -> 0.002D;
            case "Broad" -> -0.003D;
            default -> 0.0D;
        };
    }

    /**
     * Width sets the base and Tall adds 0.02, so Broad and Tall give 0.10; other heights add
     * nothing.
     */
    private static double getBodyResistanceModifier(ServerPlayer player) {
        String height = player.getPersistentData().m_128461_("BleachRevivalCustomizationHeight");
        String width = player.getPersistentData().m_128461_("BleachRevivalCustomizationWidth");
        double modifier = switch (width) {
            case "Broad" -> 0.08D;
            case "Slim" -> -0.02D;
            default -> 0.0D;
        };
        return modifier + ("Tall".equals(height) ? 0.02D : 0.0D);
    }

    /**
     * Removes any modifier with this id and then adds one only for a non-zero amount, so repeated
     * calls replace rather than stack and an amount of 0 simply clears it. A missing attribute is
     * skipped.
     */
    private static void applyAttribute(AttributeInstance attribute, UUID id, double amount, String name) {
        if (attribute == null) {
            return;
        }

        AttributeModifier oldModifier = attribute.m_22111_(id);
        if (oldModifier != null) {
            attribute.m_22130_(oldModifier);
        }
        if (amount != 0.0D) {
            attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * The Book of the End always uses the strength bonus even though isDamagingHeldItem lists it;
     * other weapons use zanjutsu, and an empty hand or non-weapon uses strength.
     */
    private static float getHeldItemDamageBonus(ServerPlayer player, WelridorProfile profile) {
        if (player.m_21205_().m_150930_(ModItems.BOOK_OF_THE_END.get())) {
            return getStrengthDamageBonus(profile);
        }
        return isDamagingHeldItem(player.m_21205_()) ? getZanjutsuDamageBonus(profile) : getStrengthDamageBonus(profile);
    }

    /**
     * Stat 1 gives no bonus; strength 11 gives 10 * 0.26 = 2.6 damage.
     */
    private static float getStrengthDamageBonus(WelridorProfile profile) {
        return Math.max(0, profile.getStrengthStat() - 1) * 0.26F;
    }

    /**
     * Zanjutsu 11 gives 10 * 0.30 = 3.0 damage.
     */
    private static float getZanjutsuDamageBonus(WelridorProfile profile) {
        return Math.max(0, profile.getZanjutsuStat() - 1) * 0.30F;
    }

    /**
     * An item counts as a weapon if it is one of the listed mod items, a sword, axe or trident, or
     * has any attack-damage modifier above 0 in the main hand; an empty stack never counts.
     */
    private static boolean isDamagingHeldItem(ItemStack weapon) {
        if (weapon.m_41619_()) {
            return false;
        }
        if (weapon.m_150930_(ModItems.QUINCY_BOW.get())
                || weapon.m_150930_(ModItems.BOOK_OF_THE_END.get())
                || weapon.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || weapon.m_150930_(ModItems.ZANPAKUTO.get())
                || weapon.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || weapon.m_150930_(ModItems.ASAUCHI_MENOSKAR.get())
                || weapon.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || weapon.m_150930_(ModItems.ASAUCHI_VASTOCAR.get())) {
            return true;
        }
        if (weapon.m_41720_() instanceof SwordItem
                || weapon.m_41720_() instanceof AxeItem
                || weapon.m_41720_() instanceof TridentItem) {
            return true;
        }
        return weapon.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_)
                .stream()
                .anyMatch(modifier -> modifier.m_22218_() > 0.0D);
    }

    /**
     * Adds 6 health per vitality point above 1, and lost souls start 10 lower: vitality 5 gives
     * 24, and a lost soul with vitality 1 gives -10.
     */
    private static double getHealthModifier(WelridorProfile profile) {
        double vitalityBonus = Math.max(0, profile.getVitalityStat() - 1) * 6.0D;
        return profile.isLostSoul() ? -10.0D + vitalityBonus : vitalityBonus;
    }

    /**
     * Only the first sealed zanpakuto found in the inventory is swapped for a released one; false
     * means none was found, and Shikai activation then stops.
     */
    private static boolean releaseZanpakuto(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.ZANPAKUTO.get())) {
                player.m_150109_().m_6836_(i, ZanpakutoData.makeReleasedStack(player));
                return true;
            }
        }
        return false;
    }

    /**
     * Gates, in order: the player must be a created Shinigami; a key press needs 500 mastery; the
     * zanpakuto must be revealed with REQUIRED_MASTERY. While active, a key press turns Shikai off
     * and starts the cooldown, while chat is refused. Otherwise the cooldown, skipped in creative,
     * and a sealed blade are needed before timers are set and the offhand copy is equipped.
     */
    public static boolean tryActivateShikai(ServerPlayer player, boolean fromKey) {
        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated() || !"Shinigami".equals(profile.getRace())) {
            return false;
        }
        int mastery = ZanpakutoData.getMastery(player);
        if (fromKey && mastery < 500) {
            player.m_5661_(Component.m_237113_("You need 500 mastery to bind Shikai to Y."), true);
            return false;
        }
        if (!ZanpakutoData.isRevealed(player) || mastery < ZanpakutoData.REQUIRED_MASTERY) {
            player.m_5661_(Component.m_237113_("Your Zanpakuto has not accepted release yet."), true);
            return false;
        }

        CompoundTag data = player.getPersistentData();
        if (data.m_128451_(SHIKAI_TICKS_TAG) > 0) {
            if (fromKey) {
                data.m_128405_(SHIKAI_TICKS_TAG, 0);
                data.m_128405_(SHIKAI_MAX_TICKS_TAG, 0);
                endShikai(player);
                data.m_128405_(SHIKAI_COOLDOWN_TAG, getShikaiCooldownTicks(player, mastery));
                syncShikai(player);
                return true;
            }
            player.m_5661_(Component.m_237113_("Shikai is already active."), true);
            return false;
        }
        int cooldown = data.m_128451_(SHIKAI_COOLDOWN_TAG);
        if (cooldown > 0 && !player.m_7500_()) {
            // Adding 19 before dividing by 20 rounds up, so 21 ticks left shows 2s rather than 1s.
            player.m_5661_(Component.m_237113_("Shikai cooldown: " + ((cooldown + 19) / 20) + "s"), true);
            return false;
        }
        if (!releaseZanpakuto(player)) {
            player.m_5661_(Component.m_237113_("Hold or carry your sealed Zanpakuto first."), true);
            return false;
        }
        // A key release also speaks the release phrase in local chat, as if the player had typed
        // it.
        if (fromKey) {
            CompoundTag zanpakuto = ZanpakutoData.get(player);
            sendLocalChat(player, zanpakuto.m_128461_("ReleaseCommand") + "... " + zanpakuto.m_128461_("FinalName") + "!");
        }
        int duration = getShikaiDurationTicks(mastery);
        data.m_128405_(SHIKAI_TICKS_TAG, duration);
        data.m_128405_(SHIKAI_MAX_TICKS_TAG, duration);
        equipRazorFangOffhandIfNeeded(player);
        syncShikai(player);
        player.m_5661_(Component.m_237113_("Shikai released for " + (duration / 20) + "s."), true);
        return true;
    }

    /**
     * 225 is 15 squared, so only players in the same level within 15 blocks see the message. The
     * speaker always receives it but is not counted, so hearing no one adds a private note.
     */
    private static void sendLocalChat(ServerPlayer player, String raw) {
        WelridorProfile profile = WelridorProfileStore.get(player);
        Component localMessage = Component.m_237113_(revivalDisplayName(player, profile) + ": " + raw);
        int heard = 0;
        for (ServerPlayer listener : player.m_284548_().m_6907_()) {
            if (listener.m_20280_(player) <= 225.0D) {
                listener.m_213846_(localMessage);
                if (!listener.m_20148_().equals(player.m_20148_())) {
                    heard++;
                }
            }
        }
        if (heard == 0) {
            player.m_213846_(Component.m_237113_("(But nobody listened.)"));
        }
    }

    /**
     * Without a created profile any custom name is removed; otherwise the name is set only when it
     * differs, which avoids resetting it every tick.
     */
    private static void updatePlayerRevivalName(ServerPlayer player, WelridorProfile profile) {
        if (!profile.isCreated()) {
            if (player.m_8077_()) {
                player.m_6593_(null);
                player.m_20340_(false);
            }
            return;
        }
        String displayName = revivalDisplayName(player, profile);
        if (player.m_7770_() == null || !displayName.equals(player.m_7770_().getString())) {
            player.m_6593_(Component.m_237113_(displayName));
            player.m_20340_(true);
        }
    }

    private static String revivalDisplayName(ServerPlayer player, WelridorProfile profile) {
        // The profile's character name replaces the account name once created, with the equipped
        // title in brackets in front.
        String name = profile.isCreated() ? profile.getName() : player.m_36316_().getName();
        if (profile.isCreated() && profile.hasEquippedTitle()) {
            return "[" + profile.getEquippedTitle() + "] " + name;
        }
        return name;
    }

    /**
     * Starts at 180 seconds and adds 5 seconds per full 10 mastery above REQUIRED_MASTERY: 50
     * above gives 205 s or 4100 ticks, while 9 above adds nothing because of integer division.
     */
    private static int getShikaiDurationTicks(int mastery) {
        int seconds = 180 + (Math.max(0, mastery - ZanpakutoData.REQUIRED_MASTERY) / 10) * 5;
        return seconds * 20;
    }

    /**
     * Creative players get no cooldown; otherwise it is 300 seconds, or 180 once mastery reaches
     * 1000.
     */
    private static int getShikaiCooldownTicks(ServerPlayer player, int mastery) {
        if (player.m_7500_()) {
            return 0;
        }
        int seconds = mastery >= 1000 ? 180 : 300;
        return seconds * 20;
    }

    /**
     * While Shikai runs, each tick lowers its timer and renews two effects for 40 ticks; when it
     * reaches 0 the blade is sealed and the cooldown starts. The cooldown counts down only while
     * Shikai is off, and the client is synced every 10 ticks.
     */
    private static void tickShikai(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int ticks = data.m_128451_(SHIKAI_TICKS_TAG);
        int cooldown = data.m_128451_(SHIKAI_COOLDOWN_TAG);
        if (ticks > 0) {
            ticks--;
            data.m_128405_(SHIKAI_TICKS_TAG, ticks);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 2, false, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 2, false, false, false));
            if (ticks == 0) {
                endShikai(player);
                data.m_128405_(SHIKAI_COOLDOWN_TAG, getShikaiCooldownTicks(player, ZanpakutoData.getMastery(player)));
            }
        } else if (cooldown > 0) {
            data.m_128405_(SHIKAI_COOLDOWN_TAG, cooldown - 1);
        }
        if (player.f_19797_ % 10 == 0) {
            syncShikai(player);
        }
    }

    private static void endShikai(ServerPlayer player) {
        // Copies go first because they are also released zanpakuto; otherwise the loop could seal
        // the offhand copy and leave the real blade released.
        clearTemporaryShikaiCopies(player);
        boolean restored = false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())) {
                player.m_150109_().m_6836_(i, ZanpakutoData.makeSealedStack(player));
                restored = true;
                break;
            }
        }
        // If no released blade was found, for example because it was lost, a sealed one is given
        // only when the player has no Shinigami blade at all.
        if (!restored) {
            restoreSealedZanpakutoIfMissing(player);
        }
        player.m_5661_(Component.m_237113_("Shikai faded. Cooldown: " + getShikaiCooldownTicks(player, ZanpakutoData.getMastery(player)) / 20 + "s."), true);
    }

    /**
     * Used on death and respawn: timers are zeroed and every real released blade is sealed, while
     * the cooldown is started only when asked, so respawn does not restart the cooldown set at
     * death.
     */
    private static void clearShikaiRuntimeState(ServerPlayer player, boolean startCooldown) {
        CompoundTag data = player.getPersistentData();
        data.m_128405_(SHIKAI_TICKS_TAG, 0);
        data.m_128405_(SHIKAI_MAX_TICKS_TAG, 0);
        clearTemporaryShikaiCopies(player);
        restoreReleasedZanpakutoInInventory(player);
        if (startCooldown) {
            data.m_128405_(SHIKAI_COOLDOWN_TAG, getShikaiCooldownTicks(player, ZanpakutoData.getMastery(player)));
        }
    }

    /**
     * Unlike endShikai, this seals every released blade found, plus the main hand, skipping
     * offhand copies; if nothing was found the fallback gives back a sealed blade only when none
     * is held.
     */
    private static void restoreReleasedZanpakutoInInventory(ServerPlayer player) {
        boolean restored = false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get()) && !isTemporaryShikaiCopy(stack)) {
                player.m_150109_().m_6836_(i, ZanpakutoData.makeSealedStack(player));
                restored = true;
            }
        }
        if (player.m_21205_().m_150930_(ModItems.RELEASED_ZANPAKUTO.get()) && !isTemporaryShikaiCopy(player.m_21205_())) {
            player.m_21008_(InteractionHand.MAIN_HAND, ZanpakutoData.makeSealedStack(player));
            restored = true;
        }
        if (!restored) {
            restoreSealedZanpakutoIfMissing(player);
        }
    }

    /**
     * Clears tagged copies from every inventory slot and from the offhand.
     */
    private static void clearTemporaryShikaiCopies(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isTemporaryShikaiCopy(stack)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        if (isTemporaryShikaiCopy(player.m_21206_())) {
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        }
    }

    /**
     * Only a released zanpakuto carrying the offhand tag set to true counts, so the player's real
     * released blade never matches.
     */
    private static boolean isTemporaryShikaiCopy(ItemStack stack) {
        return stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                && stack.m_41782_()
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(SHIKAI_OFFHAND_TAG);
    }

    /**
     * Only the Razor Fang and Dual-Sword release types get a second blade. Whatever was in the
     * offhand moves to the inventory, or is passed to the drop call when the inventory is full,
     * before a tagged released copy takes its place.
     */
    private static void equipRazorFangOffhandIfNeeded(ServerPlayer player) {
        String releaseType = ZanpakutoData.getReleaseType(player);
        if (!"Razor Fang".equals(releaseType) && !"Dual-Sword".equals(releaseType)) {
            return;
        }
        ItemStack current = player.m_21206_();
        if (!current.m_41619_()) {
            ItemStack moved = current.m_41777_();
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            if (!player.m_150109_().m_36054_(moved)) {
                player.m_36176_(moved, false);
            }
        }
        ItemStack copy = ZanpakutoData.makeReleasedStack(player);
        copy.m_41784_().m_128379_(SHIKAI_OFFHAND_TAG, true);
        player.m_21008_(InteractionHand.OFF_HAND, copy);
    }

    private static void syncShikai(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        WelridorNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClientboundShikaiStatePacket(
                        data.m_128451_(SHIKAI_TICKS_TAG),
                        data.m_128451_(SHIKAI_MAX_TICKS_TAG),
                        data.m_128451_(SHIKAI_COOLDOWN_TAG)
                )
        );
    }

    /**
     * Each hand's item moves into the inventory; if the inventory is full it goes straight back
     * into the hand, so nothing is lost.
     */
    private static void clearHollowHands(ServerPlayer player) {
        clearHollowHand(player, InteractionHand.MAIN_HAND);
        clearHollowHand(player, InteractionHand.OFF_HAND);
    }

    private static void clearHollowHand(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return;
        }

        ItemStack copy = stack.m_41777_();
        player.m_21008_(hand, ItemStack.f_41583_);
        if (!player.m_150109_().m_36054_(copy)) {
            player.m_21008_(hand, copy);
        }
    }

    /**
     * The tag is removed before restoring, so running both at login and at respawn cannot give
     * items twice. Offhand copies are dropped, released blades come back sealed, items the player
     * already holds an equivalent of are skipped, and anything that does not fit goes into the
     * empty main hand or else the offhand.
     */
    private static void restoreSoulboundDeathItems(ServerPlayer player) {
        ListTag protectedItems = player.getPersistentData().m_128437_(SOULBOUND_DEATH_ITEMS_TAG, 10);
        if (protectedItems.isEmpty()) {
            return;
        }

        ListTag itemsToRestore = protectedItems.m_6426_();
        player.getPersistentData().m_128473_(SOULBOUND_DEATH_ITEMS_TAG);
        for (int i = 0; i < itemsToRestore.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(itemsToRestore.m_128728_(i));
            if (!stack.m_41619_() && isRaceExclusive(stack)) {
                stack = normalizeRestoredRaceItem(player, stack);
                if (stack.m_41619_()) {
                    continue;
                }
                if (hasEquivalentRaceExclusive(player, stack)) {
                    continue;
                }
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_21008_(player.m_21205_().m_41619_() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, stack);
                }
            }
        }
    }

    /**
     * Checks every inventory slot and then both hands for a matching race item.
     */
    private static boolean hasEquivalentRaceExclusive(ServerPlayer player, ItemStack stack) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isEquivalentRaceExclusive(player.m_150109_().m_8020_(i), stack)) {
                return true;
            }
        }
        return isEquivalentRaceExclusive(player.m_21205_(), stack)
                || isEquivalentRaceExclusive(player.m_21206_(), stack);
    }

    /**
     * Any two stacks of the same zanpakuto item count as the same, whatever their tags, so only
     * one blade comes back; other race items must match in both item and tags.
     */
    private static boolean isEquivalentRaceExclusive(ItemStack existing, ItemStack restored) {
        if (existing.m_41619_() || restored.m_41619_() || existing.m_41720_() != restored.m_41720_()) {
            return false;
        }
        if (existing.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || existing.m_150930_(ModItems.ZANPAKUTO.get())
                || existing.m_150930_(ModItems.ASAUCHI_TYPE1.get())) {
            return true;
        }
        return ItemStack.m_150942_(existing, restored);
    }

    /**
     * An empty return tells the caller to skip the stack.
     */
    private static ItemStack normalizeRestoredRaceItem(ServerPlayer player, ItemStack stack) {
        if (isTemporaryShikaiCopy(stack)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())) {
            return ZanpakutoData.makeSealedStack(player);
        }
        return stack;
    }

    /**
     * Runs only while a menu other than the player's own inventory is open, every 10 ticks, and
     * pulls race items out of slots not backed by the player's inventory, such as a chest. Each
     * one that fits in the inventory is moved; otherwise it is put back in the slot.
     */
    private static void returnRaceExclusiveContainerItems(ServerPlayer player) {
        if (player.f_36096_ == player.f_36095_) {
            return;
        }

        boolean changed = false;
        for (Slot slot : player.f_36096_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (stack.m_41619_() || !isRaceExclusive(stack) || slot.f_40218_ == player.m_150109_()) {
                continue;
            }

            ItemStack copy = stack.m_41777_();
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_6654_();
            if (player.m_150109_().m_36054_(copy)) {
                changed = true;
            } else {
                slot.m_5852_(copy);
                slot.m_6654_();
            }
        }

        // Menu changes are broadcast and the message shown only when at least one item actually
        // moved.
        if (changed) {
            player.f_36096_.m_38946_();
            player.m_5661_(Component.m_237113_("Race-exclusive items return to your inventory."), true);
        }
    }

    /**
     * Removes race items from inventory slots, every equipment slot, the carried cursor stack and
     * inventory-backed slots of an open menu, then broadcasts and marks the inventory changed, so
     * no copy survives a profile reset.
     */
    private static void removeRaceExclusiveItems(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isRaceExclusive(stack)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (isRaceExclusive(player.m_6844_(slot))) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
        }
        if (isRaceExclusive(player.f_36096_.m_142621_())) {
            player.f_36096_.m_142503_(ItemStack.f_41583_);
        }
        if (player.f_36096_ != player.f_36095_) {
            for (Slot slot : player.f_36096_.f_38839_) {
                if (slot.f_40218_ == player.m_150109_() && isRaceExclusive(slot.m_7993_())) {
                    slot.m_5852_(ItemStack.f_41583_);
                    slot.m_6654_();
                }
            }
            player.f_36096_.m_38946_();
        }
        player.m_150109_().m_6596_();
    }

    /**
     * Removes every runtime key this class keeps, each admin skill flag through its canonical
     * name, offhand Shikai copies and five effects; profile, item and store resets are done
     * separately by resetProfile.
     */
    private static void wipeRevivalCharacterRuntime(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(SOULBOUND_DEATH_ITEMS_TAG);
        data.m_128473_(HOLLOW_TRACK_TICKS_TAG);
        data.m_128473_(SHIKAI_TICKS_TAG);
        data.m_128473_(SHIKAI_MAX_TICKS_TAG);
        data.m_128473_(SHIKAI_COOLDOWN_TAG);
        data.m_128473_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG);
        data.m_128473_(GARGANTA_COOLDOWN_TAG);
        data.m_128473_(IMPROVED_SENSE_COOLDOWN_TAG);
        data.m_128473_(REIATSU_PRESSURE_COOLDOWN_TAG);
        data.m_128473_("BleachRevivalVisualizationCooldown");
        data.m_128473_(CURRENT_REIATSU_TAG);
        data.m_128473_(SHIKAI_TRIAL_OWNER_TAG);
        data.m_128473_("BleachRevivalCustomM1Damage");
        data.m_128473_("BleachRevivalGillianBarrageLockTicks");
        data.m_128473_("BleachRevivalCeroLockTicks");
        for (String skill : ADMIN_SKILLS) {
            data.m_128473_(ADMIN_SKILL_PREFIX + normalizeAdminSkill(skill));
        }
        clearTemporaryShikaiCopies(player);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19600_);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_216964_);
    }

    /**
     * Only runs when death set the restore flag, and the flag is removed afterwards so later
     * respawns do not add blades.
     */
    private static void restoreSealedZanpakutoAfterDeath(ServerPlayer player) {
        if (!player.getPersistentData().m_128471_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG)) {
            return;
        }
        restoreSealedZanpakutoIfMissing(player);
        player.getPersistentData().m_128473_(RESTORE_ZANPAKUTO_AFTER_DEATH_TAG);
    }

    /**
     * Only created Shinigami at level 10 or above who hold no Shinigami blade anywhere get a
     * sealed blade; it goes into the inventory, or else the empty main hand or the offhand.
     */
    private static void restoreSealedZanpakutoIfMissing(ServerPlayer player) {
        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated() || !"Shinigami".equals(profile.getRace()) || profile.getLevel() < 10) {
            return;
        }
        if (hasShinigamiBlade(player)) {
            return;
        }

        ItemStack sealed = ZanpakutoData.makeSealedStack(player);
        if (!player.m_150109_().m_36054_(sealed)) {
            player.m_21008_(player.m_21205_().m_41619_() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, sealed);
        }
    }

    /**
     * Searches the inventory slots first, then both hands.
     */
    private static boolean hasShinigamiBlade(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (ZanpakutoData.isShinigamiBlade(player.m_150109_().m_8020_(i))) {
                return true;
            }
        }
        return ZanpakutoData.isShinigamiBlade(player.m_21205_())
                || ZanpakutoData.isShinigamiBlade(player.m_21206_());
    }

    /**
     * Lists every item treated as bound to a race: kept on death, returned when tossed or placed
     * in containers, and removed on reset.
     */
    private static boolean isRaceExclusive(ItemStack stack) {
        return ZanpakutoData.isExclusive(stack)
                || stack.m_150930_(ModItems.SHINIGAMI_ROBES.get())
                || stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || stack.m_150930_(ModItems.QUINCY_BOW.get())
                || stack.m_150930_(ModItems.QUINCY_HAT.get())
                || stack.m_150930_(ModItems.ASAUCHI_MENOSKAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_VASTOCAR.get())
                || stack.m_150930_(ModItems.SOUL_PHONE.get())
                || stack.m_150930_(ModItems.HUMAN_PHONE.get())
                || stack.m_150930_(ModItems.FULLBRING_FOCUS.get())
                || stack.m_150930_(ModItems.BOOK_OF_THE_END.get());
    }

    /**
     * Lasting Fullbring data and pending Book damage are copied across, while the active-Fullbring
     * runtime keys are removed so the new body starts with no Fullbring active.
     */
    private static void copyFullbringData(CompoundTag originalData, CompoundTag newData) {
        for (String key : new String[]{"BleachRevivalFullbringType", "BleachRevivalFullbringQuizUnlocked",
                "BleachRevivalBookDelayedDamage", "BleachRevivalBookDelayedDamageTimer"}) {
            if (originalData.m_128441_(key)) {
                newData.m_128365_(key, originalData.m_128423_(key).m_6426_());
            }
        }
        newData.m_128473_("BleachRevivalFullbringActiveType");
        newData.m_128473_("BleachRevivalFullbringTicks");
        newData.m_128473_("BleachRevivalFullbringMaxTicks");
        newData.m_128473_("BleachRevivalFullbringReturnDamage");
    }
}
