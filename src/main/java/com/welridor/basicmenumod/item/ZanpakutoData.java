/*
 * Keeps each player's zanpakuto profile as a compound under one key of the player's persistent
 * NBT, with inner-world ticks and Soul Society reputation stored beside it at root level. Most
 * accessors go through ensure, which builds a random profile the first time one is needed, so
 * reads and writes after that hit the same stored compound. Mastery, trust conversations and
 * reputation are clamped on every write, while the revealed flag decides whether chat text can
 * trigger a release and how much of the profile is shown. The profile also drives the sealed and
 * released item stacks and can be carried from one player object to another.
 */
package com.welridor.basicmenumod.item;

import java.util.Locale;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Static-only holder; the private constructor blocks instances.
 */
public final class ZanpakutoData {
    /**
     * Root key of the profile compound; the two keys below sit directly on the root, so reset and
     * copy must handle all three.
     */
    private static final String TAG = "BleachRevivalZanpakuto";
    private static final String INNER_WORLD_TICKS = "BleachRevivalInnerWorldTicks";
    private static final String SOUL_SOCIETY_REPUTATION = "BleachRevivalSoulSocietyReputation";
    public static final String RELEASE_TYPE_SWORD = "Sword";
    public static final String RELEASE_TYPE_RAZOR_FANG = "Razor Fang";
	public static final String RELEASE_TYPE_DUAL_SWORD = "Dual-Sword";
    public static final String RELEASE_TYPE_CHOKUTO_SHIRASAYA = "Chokuto Shirasaya";
    public static final String RELEASE_TYPE_ZANGETSU = "Zangetsu";
    public static final String RELEASE_TYPE_ZABIMARU = "Zabimaru";
    public static final String RELEASE_TYPE_NODACHI = "Nodachi";
    public static final String RELEASE_TYPE_KATANA = "Katana";
    public static final String RELEASE_TYPE_SPEAR = "Spear";
    /**
     * Order matters only for randomReleaseType, which picks by index; normalizeReleaseType scans
     * it to turn free text into one of these exact spellings.
     */
    public static final String[] RELEASE_TYPES = new String[] {
        RELEASE_TYPE_SWORD,
        RELEASE_TYPE_RAZOR_FANG,
        RELEASE_TYPE_CHOKUTO_SHIRASAYA,
        RELEASE_TYPE_DUAL_SWORD,
        RELEASE_TYPE_ZANGETSU,
        RELEASE_TYPE_ZABIMARU,
        RELEASE_TYPE_NODACHI,
        RELEASE_TYPE_KATANA,
        RELEASE_TYPE_SPEAR
    };
    /**
     * Mastery needed before the spirit offers its name; stored mastery itself may grow to 1000.
     */
    public static final int REQUIRED_MASTERY = 200;
    /**
     * Upper bound for stored conversations as well as the trust threshold, so trust never shows
     * above 6 / 6.
     */
    private static final int REQUIRED_CONVERSATIONS = 6;
    /**
     * Counted in game ticks; spiritDialogue turns the wait into seconds by dividing by 20, so this
     * is a 300 second wait.
     */
    private static final int SPIRIT_DIALOGUE_COOLDOWN_TICKS = 6000;

    private static final String[] PREFIXES = {"A", "Ao", "Aka", "Ara", "Chi", "Dai", "En", "Fu", "Gin", "Ha", "Hi", "Hyo", "I", "Ka", "Kai", "Ki", "Ko", "Kuro", "Mei", "Mu", "Na", "O", "Oni", "Rai", "Rei", "Rin", "Ryu", "Sai", "Sei", "Sha", "Shi", "Shin", "So", "Tai", "Ten", "To", "Tsu", "Ya", "Yami", "Yoru", "Yu", "Zan", "Zen"};
    private static final String[] CORES = {"Ka", "Kami", "Kon", "Getsu", "Tsuki", "Kage", "Ryuu", "Tora", "Ookami", "Hebi", "Karasu", "Kitsune", "Yasha", "Akuma", "Raijin", "Fujin", "Kumo", "Kaze", "Hana", "Hikari", "Homura", "Hi", "Mizu", "Yuki", "Koori", "Suna", "Tamashi", "Reikon", "Kokoro", "Kiba", "Hane", "Maru", "Shin", "Mu", "Rengoku", "Onibi", "Jigoku", "Hayate", "Murakumo", "Kusanagi", "Hakai", "Gensou"};
    /**
     * The empty entry lets a name end right after its core, and describeTo prints it as "(none)".
     */
    private static final String[] SUFFIXES = {"", "Mi", "Ki", "Kai", "Maru", "Hime", "Shin", "Ou", "Tei", "Zan", "Getsu", "Ken", "Ha", "Ra", "To", "Do", "Sei", "Mei", "Ren", "Yo", "Na", "En", "Ga", "Rin", "Rei", "Jin"};
    private static final String[] COMMANDS = {"Growl", "Roar", "Scatter", "Bloom", "Dance", "Awaken", "Burn", "Freeze", "Whisper", "Judge", "Execute", "Protect", "Rise", "Descend", "Illuminate", "Fade", "Flow", "Devour", "Consume", "Break", "Pierce", "Slash", "Echo", "Sleep", "Dream"};
    private static final String[] ELEMENTS = {"Fire", "Ice", "Water", "Wind", "Lightning", "Shadow", "Light", "Crystal", "Metal", "Sand", "Smoke", "Gravity", "Blood", "Soul", "Reiatsu", "Poison", "Illusion", "Wood", "Space", "Time", "Dreams", "Storm", "Sound", "Spirit", "Darkness"};
    private static final String[] FORMS = {"Katana", "Nodachi", "Chains", "Whip", "Scythe", "Bow", "Gauntlets", "Claws", "Cards", "Threads", "Flowers", "Petals", "Wolves", "Crows", "Dragons", "Mist", "Orbs", "Spirits"};
    private static final String[] ARCHETYPES = {"Burst", "Control", "Combo", "Tank", "Support", "Summoner", "Transformation", "Mobility", "Counter", "Debuffer", "Buffer", "Life Steal", "Reiatsu Drain", "Execution", "Trap Specialist"};
    private static final String[] PERSONALITIES = {"Proud and impatient", "Quiet and watchful", "Playful but cruel", "Calm and protective", "Coldly analytical", "Wild and hungry", "Gentle until battle begins", "Judgmental and formal"};
    private static final String[] RARITIES = {"Common", "Uncommon", "Rare", "Epic", "Legendary"};

    private ZanpakutoData() {}

    /**
     * Creates the profile lazily, so any getter or setter that calls this may generate a random
     * profile as a side effect.
     */
    public static CompoundTag ensure(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(TAG)) {
            root.m_128365_(TAG, generate(player));
        }
        // Reads the compound back from the root so callers edit the stored instance, not a
        // detached one.
        return root.m_128469_(TAG);
    }

    /**
     * Unlike ensure, this never generates; for a player with no profile it hands back an empty
     * compound that is not stored on the player.
     */
    public static CompoundTag get(ServerPlayer player) {
        return player.getPersistentData().m_128469_(TAG);
    }

    /**
     * Negative amounts count as 0, so mastery only grows; for example 990 plus 25 gives min(1000,
     * 1015) = 1000.
     */
    public static void addMastery(ServerPlayer player, int amount) {
        CompoundTag tag = ensure(player);
        tag.m_128405_("Mastery", Math.min(1000, tag.m_128451_("Mastery") + Math.max(0, amount)));
    }

    /**
     * Clamps into 0..1000, so -10 becomes 0 and 5000 becomes 1000.
     */
    public static void setMastery(ServerPlayer player, int amount) {
        ensure(player).m_128405_("Mastery", Math.max(0, Math.min(1000, amount)));
    }

    public static void setConversations(ServerPlayer player, int amount) {
        ensure(player).m_128405_("Conversations", Math.max(0, Math.min(REQUIRED_CONVERSATIONS, amount)));
    }

    /**
     * Negative amounts are allowed here; 2 plus -5 gives -3, which the outer max lifts to 0.
     */
    public static void addConversations(ServerPlayer player, int amount) {
        CompoundTag tag = ensure(player);
        tag.m_128405_("Conversations", Math.max(0, Math.min(REQUIRED_CONVERSATIONS, tag.m_128451_("Conversations") + amount)));
    }

    /**
     * Reputation lives on the root, not in the profile, so it works without calling ensure; 480
     * plus 50 is clamped to 500 and the clamped value is returned.
     */
    public static int addSoulSocietyReputation(ServerPlayer player, int amount) {
        CompoundTag root = player.getPersistentData();
        int reputation = Math.max(-500, Math.min(500, root.m_128451_(SOUL_SOCIETY_REPUTATION) + amount));
        root.m_128405_(SOUL_SOCIETY_REPUTATION, reputation);
        return reputation;
    }

    /**
     * Clamps on read as well, so a root value written outside these methods still reports within
     * -500..500.
     */
    public static int getSoulSocietyReputation(ServerPlayer player) {
        return Math.max(-500, Math.min(500, player.getPersistentData().m_128451_(SOUL_SOCIETY_REPUTATION)));
    }

    public static int getMastery(ServerPlayer player) {
        return ensure(player).m_128451_("Mastery");
    }

    public static int getConversations(ServerPlayer player) {
        return ensure(player).m_128451_("Conversations");
    }

    /**
     * Removing the profile means the next ensure rolls a fresh random one rather than restoring
     * the old one.
     */
    public static void reset(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        root.m_128473_(TAG);
        root.m_128473_(INNER_WORLD_TICKS);
        root.m_128473_(SOUL_SOCIETY_REPUTATION);
    }

    public static void setReleaseType(ServerPlayer player, String type) {
        String normalized = normalizeReleaseType(type);
        // Unknown or blank input falls back to Sword instead of storing an empty string.
        ensure(player).m_128359_("ReleaseType", normalized.isEmpty() ? RELEASE_TYPE_SWORD : normalized);
    }

    public static String getReleaseType(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        // Backfills a missing release type with Sword and stores it, so later reads agree.
        if (!tag.m_128441_("ReleaseType")) {
            tag.m_128359_("ReleaseType", RELEASE_TYPE_SWORD);
        }
        return tag.m_128461_("ReleaseType");
    }

    /**
     * Matching ignores case and outer spaces: " razor fang " returns "Razor Fang", while
     * "Razor-Fang" matches nothing and returns an empty string.
     */
    public static String normalizeReleaseType(String rawType) {
        String value = rawType == null ? "" : rawType.trim();
        for (String type : RELEASE_TYPES) {
            if (type.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return "";
    }

    /**
     * Copies each root entry only when the old player has it, so missing data never overwrites the
     * new player with zeros.
     */
    public static void copy(Player oldPlayer, Player newPlayer) {
        CompoundTag oldRoot = oldPlayer.getPersistentData();
        CompoundTag newRoot = newPlayer.getPersistentData();
        if (oldRoot.m_128441_(TAG)) {
            // The profile is copied rather than shared, so later edits on one player do not reach
            // the other.
            newRoot.m_128365_(TAG, oldRoot.m_128469_(TAG).m_6426_());
        }
        if (oldRoot.m_128441_(INNER_WORLD_TICKS)) {
            newRoot.m_128405_(INNER_WORLD_TICKS, oldRoot.m_128451_(INNER_WORLD_TICKS));
        }
        if (oldRoot.m_128441_(SOUL_SOCIETY_REPUTATION)) {
            newRoot.m_128405_(SOUL_SOCIETY_REPUTATION, oldRoot.m_128451_(SOUL_SOCIETY_REPUTATION));
        }
    }

    public static boolean isRevealed(ServerPlayer player) {
        return ensure(player).m_128471_("Revealed");
    }

    public static void reveal(ServerPlayer player) {
        ensure(player).m_128379_("Revealed", true);
    }

    /**
     * Punctuation, spaces and case are stripped before matching, and each part only needs to
     * appear somewhere: with command "Roar" and name "Zangetsu", both "Roar, Zangetsu!" and
     * "zangetsu roar" become strings containing "roar" and "zangetsu" and match.
     */
    public static boolean matchesRelease(ServerPlayer player, String rawMessage) {
        CompoundTag tag = ensure(player);
        if (!tag.m_128471_("Revealed")) {
            return false;
        }
        String normalized = normalize(rawMessage);
        return normalized.contains(normalize(tag.m_128461_("ReleaseCommand")))
                && normalized.contains(normalize(tag.m_128461_("FinalName")));
    }

    /**
     * The sealed blade carries a fixed display name and generic lore, showing nothing of the
     * profile.
     */
    public static ItemStack makeSealedStack(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        ItemStack stack = new ItemStack(ModItems.ZANPAKUTO.get());
        stack.m_41714_(Component.m_237113_("Zanpakuto"));
        markExclusive(stack);
        applyLore(stack, tag, false);
        return stack;
    }

    public static ItemStack makeReleasedStack(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        ItemStack stack = new ItemStack(ModItems.RELEASED_ZANPAKUTO.get());
        stack.m_41714_(Component.m_237113_(tag.m_128461_("FinalName")));
        // Goes through getReleaseType so a profile without a type is backfilled with Sword before
        // the stack records it.
        String releaseType = getReleaseType(player);
        stack.m_41784_().m_128359_("ReleaseType", releaseType);
        // Maps the type to a model number: Razor Fang 2, Chokuto Shirasaya 3, Zangetsu 4, Zabimaru
        // 5, Nodachi 6, Katana 7, Spear 8, and Sword, Dual-Sword or anything else 1.
        if (RELEASE_TYPE_RAZOR_FANG.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 2);
        } else if (RELEASE_TYPE_CHOKUTO_SHIRASAYA.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 3);
        } else if (RELEASE_TYPE_ZANGETSU.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 4);
        } else if (RELEASE_TYPE_ZABIMARU.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 5);
        } else if (RELEASE_TYPE_NODACHI.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 6);
        } else if (RELEASE_TYPE_KATANA.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 7);
        } else if (RELEASE_TYPE_SPEAR.equals(releaseType)) {
            stack.m_41784_().m_128405_("CustomModelData", 8);
        } else {
            stack.m_41784_().m_128405_("CustomModelData", 1);
        }
        markExclusive(stack);
        applyLore(stack, tag, true);
        return stack;
    }

    /**
     * Tags the stack as race-exclusive, sets the Unbreakable flag and resets its damage value to
     * 0.
     */
    public static void markExclusive(ItemStack stack) {
        stack.m_41784_().m_128379_("BleachRevivalRaceExclusive", true);
        stack.m_41784_().m_128379_("Unbreakable", true);
        stack.m_41721_(0);
    }

    /**
     * Checks emptiness and tag presence first so stacks without a tag are rejected before the flag
     * is read.
     */
    public static boolean isExclusive(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("BleachRevivalRaceExclusive");
    }

    /**
     * Matches by item type alone, so this holds for any stack of these three items whether or not
     * markExclusive tagged it.
     */
    public static boolean isShinigamiBlade(ItemStack stack) {
        return !stack.m_41619_() && (
                stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
        );
    }

    /**
     * Before reveal only the trust and mastery progress is shown; after reveal the full name
     * parts, release phrase and traits are listed.
     */
    public static void describeTo(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        if (!tag.m_128471_("Revealed")) {
            player.m_213846_(Component.m_237113_("A quiet Zanpakuto spirit watches you from within."));
            player.m_213846_(Component.m_237113_("Names hold power. Yours has not yet been earned."));
            player.m_213846_(Component.m_237113_("Trust: " + tag.m_128451_("Conversations") + " / " + REQUIRED_CONVERSATIONS + " | Mastery: " + tag.m_128451_("Mastery") + " / " + REQUIRED_MASTERY));
            return;
        }
        player.m_213846_(Component.m_237113_("Prefix: " + tag.m_128461_("Prefix")));
        player.m_213846_(Component.m_237113_("Core: " + tag.m_128461_("Core")));
        player.m_213846_(Component.m_237113_("Suffix: " + (tag.m_128461_("Suffix").isEmpty() ? "(none)" : tag.m_128461_("Suffix"))));
        player.m_213846_(Component.m_237113_("Final Name: " + tag.m_128461_("FinalName")));
        player.m_213846_(Component.m_237113_("Release: " + tag.m_128461_("ReleaseCommand") + ", " + tag.m_128461_("FinalName")));
        player.m_213846_(Component.m_237113_("Theme: " + tag.m_128461_("Theme")));
        player.m_213846_(Component.m_237113_("DNA: " + tag.m_128461_("Element") + " / " + tag.m_128461_("CombatForm") + " / " + tag.m_128461_("Archetype")));
        player.m_213846_(Component.m_237113_("Passive: " + tag.m_128461_("Passive")));
        player.m_213846_(Component.m_237113_("Rarity: " + tag.m_128461_("Rarity")));
    }

    /**
     * Builds a detached summary compound; revealed profiles copy nineteen string keys (release
     * type and inner-world seed are left out), unrevealed ones get fixed placeholders.
     */
    public static CompoundTag infoTag(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        CompoundTag info = new CompoundTag();
        boolean revealed = tag.m_128471_("Revealed");
        if (revealed) {
            for (String key : new String[] {"Prefix", "Core", "Suffix", "FinalName", "ReleaseCommand", "Theme", "Element", "CombatForm", "Archetype", "Personality", "SealedAppearance", "ShikaiAppearance", "Passive", "Skill1", "Skill2", "Skill3", "Ultimate", "Rarity", "Lore"}) {
                info.m_128359_(key, tag.m_128461_(key));
            }
        } else {
            info.m_128359_("FinalName", "Unknown");
            info.m_128359_("ReleaseCommand", "Unknown");
            info.m_128359_("Theme", "Hidden");
            info.m_128359_("Element", "Hidden");
            info.m_128359_("CombatForm", "Hidden");
            info.m_128359_("Archetype", "Hidden");
            info.m_128359_("Personality", "Cryptic and distant");
            info.m_128359_("Passive", "Power is earned, not given.");
            info.m_128359_("Rarity", "Unknown");
            info.m_128359_("Lore", "Names hold power. Yours has not yet been earned.");
        }
        // The numeric progress and the revealed flag are written in both branches, so readers can
        // rely on them.
        info.m_128405_("Mastery", tag.m_128451_("Mastery"));
        info.m_128405_("Conversations", tag.m_128451_("Conversations"));
        // Reputation is read through the clamping getter from the root, not from the profile
        // compound.
        info.m_128405_("SoulSocietyReputation", getSoulSocietyReputation(player));
        info.m_128379_("Revealed", tag.m_128471_("Revealed"));
        return info;
    }

    /**
     * Each allowed talk raises trust by one and starts a cooldown; once mastery and trust both
     * meet their thresholds the spirit asks the player to face the reflection instead of refusing.
     */
    public static void spiritDialogue(ServerPlayer player) {
        CompoundTag tag = ensure(player);
        // Revealed players just hear their release phrase again; no cooldown or trust change
        // applies.
        if (tag.m_128471_("Revealed")) {
            player.m_213846_(Component.m_237113_("Spirit: You already know my call. Speak it with conviction."));
            player.m_213846_(Component.m_237113_(tag.m_128461_("ReleaseCommand") + "... " + tag.m_128461_("FinalName") + "."));
            return;
        }

        int mastery = tag.m_128451_("Mastery");
        long gameTime = player.m_284548_().m_46467_();
        long nextDialogueTime = tag.m_128454_("NextSpiritDialogueTime");
        // The cooldown check comes before the increment, so repeated talks during the wait never
        // raise trust.
        if (gameTime < nextDialogueTime) {
            // Rounds remaining ticks up to whole seconds: 41 ticks left gives (41 + 19) / 20 = 3,
            // and the max keeps the display at 1 or more; the message goes to the action bar.
            long remainingSeconds = Math.max(1, (nextDialogueTime - gameTime + 19) / 20);
            player.m_5661_(Component.m_237113_("The spirit is silent. Return in " + remainingSeconds + "s."), true);
            return;
        }
        // Stamping the next allowed time before replying means every answered talk, including the
        // final one, starts a full cooldown.
        tag.m_128356_("NextSpiritDialogueTime", gameTime + SPIRIT_DIALOGUE_COOLDOWN_TICKS);
        // Capped at the required count, so extra talks after reaching 6 keep it at 6.
        int conversations = Math.min(REQUIRED_CONVERSATIONS, tag.m_128451_("Conversations") + 1);
        tag.m_128405_("Conversations", conversations);
        // Mastery was read before the increment, but it does not change here, so the same value is
        // compared.
        if (mastery >= REQUIRED_MASTERY && conversations >= REQUIRED_CONVERSATIONS) {
            player.m_213846_(Component.m_237113_("Spirit: Are you certain you wish to know my name?"));
            player.m_213846_(Component.m_237113_("Spirit: If yes, face the reflection your blade has sharpened."));
            return;
        }
        player.m_213846_(Component.m_237113_("Spirit: My name is not yours yet. Return when your blade has more memories."));
        // The hint lines build up: at 4 or more conversations all three extra lines are sent.
        if (conversations >= 2) {
            player.m_213846_(Component.m_237113_("Spirit: Power is earned, not given."));
        }
        if (conversations >= 3) {
            player.m_213846_(Component.m_237113_("Spirit: When you are ready, you will understand."));
        }
        if (conversations >= 4) {
            player.m_213846_(Component.m_237113_("Spirit: Names hold power. Yours has not yet been earned."));
        }
        player.m_213846_(Component.m_237113_("Trust: " + conversations + " / " + REQUIRED_CONVERSATIONS + " | Mastery: " + mastery + " / " + REQUIRED_MASTERY));
    }

    /**
     * Rolls every trait from one generator, then derives theme, appearance, passive and skill
     * texts from the rolled element, form and archetype.
     */
    private static CompoundTag generate(ServerPlayer player) {
        // The seed mixes the player's UUID with the current nanosecond clock, so generating twice
        // for the same player gives different profiles.
        Random random = new Random(player.m_20148_().getMostSignificantBits() ^ System.nanoTime());
        CompoundTag tag = new CompoundTag();
        String prefix = pick(PREFIXES, random);
        String core = pick(CORES, random);
        String suffix = pick(SUFFIXES, random);
        // Joins the parts and recases them into one word: "Ao" + "Kitsune" + "Hime" becomes
        // "Aokitsunehime".
        String finalName = naturalName(prefix + core + suffix);
        tag.m_128359_("Prefix", prefix);
        tag.m_128359_("Core", core);
        tag.m_128359_("Suffix", suffix);
        tag.m_128359_("FinalName", finalName);
        tag.m_128359_("ReleaseCommand", pick(COMMANDS, random));
        tag.m_128359_("Element", pick(ELEMENTS, random));
        tag.m_128359_("CombatForm", pick(FORMS, random));
        tag.m_128359_("Archetype", pick(ARCHETYPES, random));
        tag.m_128359_("Personality", pick(PERSONALITIES, random));
        // Theme is element then archetype, for example "Ice Counter", and Ultimate reuses it
        // below.
        tag.m_128359_("Theme", tag.m_128461_("Element") + " " + tag.m_128461_("Archetype"));
        tag.m_128359_("SealedAppearance", "A quiet asauchi whose guard feels warmer when Hollows are near.");
        // Lowercases with the root locale so the sentence reads the same on any system locale.
        tag.m_128359_("ShikaiAppearance", "A " + tag.m_128461_("CombatForm").toLowerCase(Locale.ROOT) + " wrapped in " + tag.m_128461_("Element").toLowerCase(Locale.ROOT) + " reiatsu.");
        tag.m_128359_("Passive", tag.m_128461_("Element") + " pressure rewards " + tag.m_128461_("Archetype").toLowerCase(Locale.ROOT) + " timing.");
        tag.m_128359_("Skill1", "A positioning tool shaped by " + tag.m_128461_("Element") + ".");
        tag.m_128359_("Skill2", "A control mechanic using " + tag.m_128461_("CombatForm") + ".");
        tag.m_128359_("Skill3", "A defensive answer tied to " + tag.m_128461_("Archetype") + ".");
        tag.m_128359_("Ultimate", "A battlefield-changing release of " + tag.m_128461_("Theme") + ".");
        tag.m_128359_("Rarity", pick(RARITIES, random));
        // Release type is rolled from the whole list, so Dual-Sword can come only from generation
        // or setReleaseType.
        tag.m_128359_("ReleaseType", randomReleaseType(random));
        tag.m_128359_("Lore", "It was born from a nameless blade that watched its wielder survive fear. Its spirit tests pride, patience, and intent before answering. The blade refuses borrowed strength and only wakes for earned trust.");
        // Stored with the profile so later readers can rebuild the same inner world from it.
        tag.m_128356_("InnerWorldSeed", random.nextLong());
        tag.m_128405_("Mastery", 0);
        tag.m_128405_("Conversations", 0);
        tag.m_128379_("Revealed", false);
        return tag;
    }

    /**
     * Lore lines are stored as JSON text components in the display compound's Lore list, which
     * replaces any lore the stack already had.
     */
    private static void applyLore(ItemStack stack, CompoundTag tag, boolean released) {
        CompoundTag display = stack.m_41698_("display");
        ListTag lore = new ListTag();
        // Sealed stacks get two fixed lines and return early, so none of the profile's traits
        // appear on them.
        if (!released) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("A sealed blade whose future is still hidden."))));
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Build trust and mastery to learn its name."))));
            display.m_128365_("Lore", lore);
            return;
        }
        lore.clear();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Element: " + tag.m_128461_("Element")))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Form: " + tag.m_128461_("CombatForm")))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Archetype: " + tag.m_128461_("Archetype")))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(released ? tag.m_128461_("ShikaiAppearance") : tag.m_128461_("SealedAppearance")))));
        display.m_128365_("Lore", lore);
    }

    /**
     * Keeps only lowercase letters and digits, so "Roar, Zangetsu!" becomes "roarzangetsu".
     */
    private static String normalize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Uniform pick; every array passed in here is a non-empty constant.
     */
    private static String pick(String[] values, Random random) {
        return values[random.nextInt(values.length)];
    }

    /**
     * Null or empty input returns an empty string; otherwise the first character is uppercased and
     * the rest lowercased.
     */
    private static String naturalName(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        String lower = value.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Uniform pick over all nine release types.
     */
    private static String randomReleaseType(Random random) {
        return RELEASE_TYPES[random.nextInt(RELEASE_TYPES.length)];
    }

}
