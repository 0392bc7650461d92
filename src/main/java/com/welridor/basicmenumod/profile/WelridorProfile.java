/*
 * Holds a player's Revival character and the rules that change it. It covers creation from a
 * client-sent origin payload, saving and loading as NBT, level and XP growth, and stat spending
 * under a cap set by potential. It also covers a three-tree skill unlock graph, Hollow evolution,
 * Arrancar conversion, and counters for tokens, kills, deaths and play time. Each state-changing
 * public method works on copy() and leaves the receiver as it was; many return the receiver itself
 * when the request is refused. Caps, point rates and potentials are read from RevivalServerConfig
 * on each call, and the race string drives most branching.
 */
package com.welridor.basicmenumod.profile;

import com.welridor.basicmenumod.config.RevivalServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

// The player's Revival character: an immutable value, every change returns a new profile.
public final class WelridorProfile {
    /**
     * validateRace matches against these with spaces removed and case ignored, so an unknown race
     * becomes Human rather than being stored as given.
     */
    public static final String[] RACES = {"Human", "Shinigami", "Quincy", "Hollow", "Lost Soul"};
    /**
     * Index order matters: stats[], the per-stat tag keys, the named getters,
     * getVisibleStatIndices and gainLevel all assume 0 is Vitality through 5 Kido.
     */
    public static final String[] STATS = {"Vitality", "Strength", "Speed", "Reiatsu", "Zanjutsu", "Kido"};
    /**
     * The only titles normalizeTitle accepts; any other text becomes None.
     */
    public static final String[] TITLES = {"None", "Peak", "Full Release"};
    private static final String NONE = "None";
    private static final String[] GENDERS = {"Masculine", "Feminine"};
    private static final String[] BUSTS = {"Small", "Medium", "Big"};
    private static final String[] STAGE_NAMES = {"Hollow", "Gillian", "Adjucha", "Vasto Lorde"};
    /**
     * Indexed by hollowStage; removeMask and fromTag both use a stage of at least 1, so index 0 is
     * never the type of an Arrancar.
     */
    private static final String[] ARRANCAR_TYPES = {NONE, "Menoskar", "Adjuckar", "Vastocar"};
    /**
     * Level cap for each Hollow stage, further limited by the configured maximum in getLevelCap
     * and ignored once the profile is an Arrancar.
     */
    private static final int[] STAGE_LEVEL_CAPS = {8, 15, 45, 75};
    /**
     * Render scale for each Hollow stage; getHollowScale gives 1.0 to non-Hollows and to Arrancar.
     */
    private static final float[] STAGE_SCALES = {1.35F, 5.4F, 1.47F, 1.47F};
    private static final String[] GIVEN_NAMES = {"Kaito", "Ren", "Sora", "Hikari", "Aoi", "Yuki", "Haru", "Rin", "Takeru", "Mei", "Shiro", "Kana"};
    private static final String[] FAMILY_NAMES = {"Hayama", "Mizuno", "Tachibana", "Amagai", "Kisaragi", "Sakuma", "Minase", "Kagura", "Hoshino", "Fujimura"};
    private static final String[] QUINCY_GIVEN = {"Lukas", "Elise", "Emil", "Lena", "Felix", "Greta", "Anton", "Ilse"};
    private static final String[] QUINCY_FAMILY = {"Weiss", "Falke", "Richter", "Brandt", "Vogel", "Stein", "Adler", "Lindner"};
    private static final String[] SHINIGAMI_RANKS = {"Academy Student", "Unseated Officer", "Seated Officer", "Lieutenant", "Captain"};
    private static final String[] RANKS = {"Novice", "Adept", "Veteran", "Elite", "Master"};

    private boolean created;
    private String name = "";
    private String race = NONE;
    private String gender = GENDERS[0];
    private String bust = "Medium";
    private String model = "default";
    /**
     * Mark ids in insertion order; from create they hold only lowercase letters, digits and
     * underscores, while from a tag they are only trimmed.
     */
    private List<String> marks = new ArrayList<>();
    private int age;
    private String guild = NONE;
    private int level = 1;
    private int xp;
    private int statPoints;
    /**
     * One entry per STATS name, each at least 1 after fromTag.
     */
    private int[] stats = {1, 1, 1, 1, 1, 1};
    /**
     * Each unlocked node is stored as tree * 100 + node, so tree 3 node 19 is 319; toTag splits it
     * back with / and %, which relies on nodes staying below 100.
     */
    private TreeSet<Integer> skills = new TreeSet<>();
    private String title = NONE;
    /**
     * 0 to 3, indexing STAGE_NAMES, STAGE_LEVEL_CAPS and STAGE_SCALES; fromTag clamps it into that
     * range.
     */
    private int hollowStage;
    /**
     * 1 to 3 from withHollowVariant, and up to 4 at Vasto Lorde; fromTag accepts 1 to 4.
     */
    private int hollowVariant = 1;
    private boolean hollowTypeSelected;
    private boolean arrancar;
    private String arrancarType = NONE;
    /**
     * Rolled when reaching Vasto Lorde; 0 makes getPotential fall back to the configured minimum.
     */
    private int vastoPotential;
    private int soulTokens;
    private int kills;
    private int deaths;
    private long playTime;
    private String contracts = NONE;

    /**
     * The field initialisers are the uncreated default, which empty and the early return in
     * fromTag hand out unchanged.
     */
    private WelridorProfile() {
    }

    /**
     * The list, set and array are duplicated so a changed copy never shares them with the
     * receiver; a field left out here would silently reset to its default on every change.
     */
    private WelridorProfile copy() {
        WelridorProfile p = new WelridorProfile();
        p.created = created;
        p.name = name;
        p.race = race;
        p.gender = gender;
        p.bust = bust;
        p.model = model;
        p.marks = new ArrayList<>(marks);
        p.age = age;
        p.guild = guild;
        p.level = level;
        p.xp = xp;
        p.statPoints = statPoints;
        p.stats = stats.clone();
        p.skills = new TreeSet<>(skills);
        p.title = title;
        p.hollowStage = hollowStage;
        p.hollowVariant = hollowVariant;
        p.hollowTypeSelected = hollowTypeSelected;
        p.arrancar = arrancar;
        p.arrancarType = arrancarType;
        p.vastoPotential = vastoPotential;
        p.soulTokens = soulTokens;
        p.kills = kills;
        p.deaths = deaths;
        p.playTime = playTime;
        p.contracts = contracts;
        return p;
    }

    // ---- creation and serialisation ----

    public static WelridorProfile empty(@Nullable Player player) { return new WelridorProfile(); }

    /**
     * Every part of the client input is checked and falls back to a default, so a bad payload
     * yields a valid character rather than an error.
     */
    public static WelridorProfile create(@Nullable Player player, String name, String origin) {
        Random random = new Random();
        String payload = origin == null ? "" : origin;
        WelridorProfile p = new WelridorProfile();
        p.created = true;
        // The race is the text before the first ':' or '|', so "Quincy|gender=Feminine" gives
        // Quincy.
        p.race = validateRace(payload.split("[:|]", 2)[0]);
        p.gender = pick(GENDERS, payloadValue(payload, "gender"), GENDERS[0]);
        p.bust = pick(BUSTS, payloadValue(payload, "bust"), "Medium");
        String modelKey = payloadValue(payload, "model").toLowerCase(Locale.ROOT);
        // Only slim or default are taken as given; otherwise the model follows gender, slim for
        // Feminine.
        p.model = "slim".equals(modelKey) || "default".equals(modelKey) ? modelKey : p.isFeminineModel() ? "slim" : "default";
        for (String mark : payloadValue(payload, "marks").split(",")) {
            // payloadValue has already turned '_' into spaces, so "marks=Left_Eye,scar" arrives as
            // "Left Eye,scar" and yields the ids left_eye and scar; other characters are dropped
            // and repeats skipped.
            String id = mark.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replaceAll("[^a-z0-9_]", "");
            if (!id.isEmpty() && !p.marks.contains(id)) {
                p.marks.add(id);
            }
        }
        String given = name == null ? "" : name.trim();
        // A given name is trimmed and cut to 32 characters; a blank one becomes a random name,
        // except for a Hollow, which gets [...].
        p.name = !given.isEmpty() ? given.substring(0, Math.min(32, given.length())) : p.isHollow() ? "[...]" : randomName(p.race, random);
        // Ranges are inclusive: nextInt(241) gives 60 to 300 for Shinigami, then 100 to 500 for
        // Hollow, 18 to 67 for Lost Soul and 15 to 25 for the rest.
        p.age = switch (p.race) {
            case "Shinigami" -> 60 + random.nextInt(241);
            case "Hollow" -> 100 + random.nextInt(401);
            case "Lost Soul" -> 18 + random.nextInt(50);
            default -> 15 + random.nextInt(11);
        };
        // Only Shinigami get a division, picked from 1st to 13th.
        p.guild = "Shinigami".equals(p.race) ? ordinal(1 + random.nextInt(13)) + " Division" : NONE;
        // A new character starts with one level's worth of points, not zero.
        p.statPoints = RevivalServerConfig.statPointsPerLevel();
        return p;
    }

    /**
     * Rebuilds a profile from saved NBT, clamping each numeric field and falling back per missing
     * key, so a partial or hand-edited tag still loads.
     */
    public static WelridorProfile fromTag(@Nullable Player player, @Nullable CompoundTag tag) {
        WelridorProfile p = new WelridorProfile();
        // A missing or empty tag gives the uncreated default.
        if (tag == null || tag.m_128456_()) {
            return p;
        }
        String storedRace = str(tag, "Race", "");
        // Legacy tags had no Created flag: a stored race means the character was made.
        p.created = tag.m_128441_("Created") ? tag.m_128471_("Created") : !storedRace.isBlank();
        // Race is kept only for created profiles, matching toTag, which writes an empty race
        // otherwise.
        p.race = p.created ? validateRace(storedRace) : NONE;
        p.name = str(tag, "Name", "");
        p.gender = pick(GENDERS, str(tag, "Gender", ""), GENDERS[0]);
        p.bust = pick(BUSTS, str(tag, "Bust", ""), "Medium");
        // Anything but the exact text slim loads as default.
        p.model = "slim".equals(str(tag, "Model", "")) ? "slim" : "default";
        for (String mark : str(tag, "Marks", "").split(",")) {
            if (!mark.isBlank()) {
                p.marks.add(mark.trim());
            }
        }
        p.age = Math.max(0, tag.m_128451_("Age"));
        p.guild = str(tag, "Guild", NONE);
        p.hollowStage = Math.max(0, Math.min(3, tag.m_128451_("HollowStage")));
        // An absent key means variant 1; a present one is clamped to 1..4, so 7 becomes 4.
        p.hollowVariant = tag.m_128441_("HollowVariant") ? Math.max(1, Math.min(4, tag.m_128451_("HollowVariant"))) : 1;
        p.hollowTypeSelected = tag.m_128471_("HollowTypeSelected");
        // The Arrancar flag counts only for Hollows, and a missing type defaults from the stage,
        // at least Menoskar.
        p.arrancar = p.isHollow() && tag.m_128471_("Arrancar");
        p.arrancarType = p.arrancar ? str(tag, "ArrancarType", ARRANCAR_TYPES[Math.max(1, p.hollowStage)]) : NONE;
        p.vastoPotential = Math.max(0, tag.m_128451_("VastoPotential"));
        // Never below 1, but not clamped to the level cap here.
        p.level = Math.max(1, tag.m_128441_("Level") ? tag.m_128451_("Level") : 1);
        p.xp = Math.max(0, tag.m_128451_("Xp"));
        p.statPoints = Math.max(0, tag.m_128451_("StatPoints"));
        for (int i = 0; i < STATS.length; i++) {
            p.stats[i] = Math.max(1, tag.m_128451_(STATS[i]));
        }
        // Entries look like "3:19"; the length check ignores any entry without exactly one colon.
        for (String entry : str(tag, "Skills", "").split(",")) {
            String[] parts = entry.trim().split(":");
            try {
                if (parts.length == 2) {
                    p.skills.add(skillKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
                }
            } catch (NumberFormatException ignored) {
                // A malformed entry is skipped.
            }
        }
        // An unknown stored title loads as None.
        p.title = normalizeTitle(str(tag, "EquippedTitle", NONE));
        p.soulTokens = Math.max(0, tag.m_128451_("SoulTokens"));
        p.kills = Math.max(0, tag.m_128451_("Kills"));
        p.deaths = Math.max(0, tag.m_128451_("Deaths"));
        p.playTime = Math.max(0L, tag.m_128454_("PlayTime"));
        p.contracts = str(tag, "Contracts", NONE);
        return p;
    }

    /**
     * Writes every field under the keys fromTag reads, so a save and load keeps the profile; marks
     * and skills are flattened to comma-joined strings.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Created", created);
        tag.m_128359_("Name", name == null ? "" : name);
        tag.m_128359_("Race", created ? race : "");
        tag.m_128359_("Gender", gender);
        tag.m_128359_("Bust", bust);
        tag.m_128359_("Model", model);
        tag.m_128359_("Marks", String.join(",", marks));
        tag.m_128405_("Age", age);
        tag.m_128359_("Guild", guild);
        tag.m_128405_("Level", level);
        tag.m_128405_("Xp", xp);
        tag.m_128405_("StatPoints", statPoints);
        for (int i = 0; i < STATS.length; i++) {
            tag.m_128405_(STATS[i], stats[i]);
        }
        List<String> entries = new ArrayList<>();
        for (int key : skills) {
            // 319 becomes "3:19".
            entries.add(key / 100 + ":" + key % 100);
        }
        tag.m_128359_("Skills", String.join(",", entries));
        tag.m_128359_("EquippedTitle", title);
        tag.m_128405_("HollowStage", hollowStage);
        tag.m_128405_("HollowVariant", hollowVariant);
        tag.m_128379_("HollowTypeSelected", hollowTypeSelected);
        tag.m_128379_("Arrancar", arrancar);
        tag.m_128359_("ArrancarType", arrancarType);
        tag.m_128405_("VastoPotential", vastoPotential);
        tag.m_128405_("SoulTokens", soulTokens);
        tag.m_128405_("Kills", kills);
        tag.m_128405_("Deaths", deaths);
        tag.m_128356_("PlayTime", playTime);
        tag.m_128359_("Contracts", contracts);
        return tag;
    }

    private static String str(CompoundTag tag, String key, String fallback) {
        return tag.m_128441_(key) ? tag.m_128461_(key) : fallback;
    }

    // Creation payload: "Race|key=value|..." with '_' standing for a space.
    private static String payloadValue(String payload, String key) {
        // Checks each '|' part, the leading race part included, and returns the first starting
        // with key=, so bust in "Human|bust=big" gives big; an absent key gives an empty string.
        for (String part : payload.split("\\|")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).replace('_', ' ').trim();
            }
        }
        return "";
    }

    /**
     * Case-insensitive match that returns the canonical spelling from allowed, so "feminine" is
     * stored as Feminine; null or unmatched input gives the fallback.
     */
    private static String pick(String[] allowed, String raw, String fallback) {
        for (String value : allowed) {
            if (value.equalsIgnoreCase(raw == null ? "" : raw.trim())) {
                return value;
            }
        }
        return fallback;
    }

    /**
     * Quincy draw from their own name lists, every other race from the general ones.
     */
    private static String randomName(String race, Random random) {
        boolean quincy = "Quincy".equals(race);
        String[] given = quincy ? QUINCY_GIVEN : GIVEN_NAMES;
        String[] family = quincy ? QUINCY_FAMILY : FAMILY_NAMES;
        return given[random.nextInt(given.length)] + " " + family[random.nextInt(family.length)];
    }

    private static String ordinal(int n) {
        // 11 to 13 take th before the last-digit rule applies, so 11th, 12th and 13th, but 3rd and
        // 21st.
        String suffix = n >= 11 && n <= 13 ? "th" : switch (n % 10) {
            case 1 -> "st";
            case 2 -> "nd";
            case 3 -> "rd";
            default -> "th";
        };
        return n + suffix;
    }

    // ---- static tables ----

    public static String validateRace(String raw) {
        // Underscores and spaces are removed before the case-insensitive compare, so lost_soul,
        // LOST SOUL and LostSoul all give Lost Soul; null or unknown text gives Human.
        String compact = raw == null ? "" : raw.replace('_', ' ').replace(" ", "").trim();
        for (String race : RACES) {
            if (race.replace(" ", "").equalsIgnoreCase(compact)) {
                return race;
            }
        }
        return "Human";
    }

    public static String getRaceFlavor(String race) {
        // Validated first, so any unknown race shows the Human text.
        return switch (validateRace(race)) {
            case "Shinigami" -> "A soul reaper of Soul Society. Shinigami guide lost souls onward with Konso, cut down Hollows, and forge a bond with the spirit sleeping in their Zanpakuto.";
            case "Quincy" -> "A human who gathers the reishi around them into weapons of light. Quincy destroy Hollows with their spirit bows, an old feud Soul Society has not forgotten.";
            case "Hollow" -> "A soul that fell to despair and lost its heart. Hollows hunt other souls to grow, devouring their way from a mindless beast toward Menos and beyond.";
            case "Lost Soul" -> "A spirit left behind after death, still bound to the living world by its Soul Chain. As the chain erodes, the soul slowly falls toward becoming a Hollow.";
            default -> "An ordinary soul of the living world. Most never notice the spirits around them, but a rare few awaken a hidden power that grows with every trial.";
        };
    }

    /**
     * Tree 3 costs 10 for nodes 20 and 21, then 5 for 6, 12, 18 and 22, and 3 for 23 and 24. Nodes
     * 0 and 19 cost 1, and every other node costs 2. In other trees node 0 costs 1, nodes 4, 8 and
     * 9 cost 3, and the rest cost 2, whatever the race.
     */
    public static int getSkillCost(int tree, int node) {
        if (tree == 3) {
            if (node == 20 || node == 21) return 10;
            if (node == 22 || node == 6 || node == 12 || node == 18) return 5;
            if (node == 23 || node == 24) return 3;
            return node == 0 || node == 19 ? 1 : 2;
        }
        if (node == 0) return 1;
        return node == 4 || node == 8 || node == 9 ? 3 : 2;
    }

    public static String normalizeTitle(String raw) { return pick(TITLES, raw, NONE); }

    // ---- identity ----

    public boolean isCreated() { return created; }
    public String getName() { return name; }
    public String getRace() { return race; }
    public boolean isHuman() { return "Human".equals(race); }
    public boolean isHollow() { return "Hollow".equals(race); }
    public boolean isLostSoul() { return "Lost Soul".equals(race); }
    private boolean isShinigami() { return "Shinigami".equals(race); }
    public boolean isArrancar() { return arrancar; }
    public int getAge() { return age; }
    public String getGender() { return gender; }
    public String getGuild() { return guild; }

    /**
     * Tiers split at levels 10, 25, 50 and 75, so level 30 is tier 2; Shinigami keep their rank
     * names past 100, while other races show Peak from level 100.
     */
    public String getRank() {
        if (!created) return NONE;
        int tier = level < 10 ? 0 : level < 25 ? 1 : level < 50 ? 2 : level < 75 ? 3 : 4;
        if (isShinigami()) return SHINIGAMI_RANKS[tier];
        if (level >= 100) return "Peak";
        return RANKS[tier];
    }

    public String getTitle() { return getEquippedTitle(); }

    public String getAlignment() {
        if (!created) return NONE;
        if (isShinigami()) return "Soul Society";
        return isHollow() ? "Hueco Mundo" : "World of the Living";
    }

    public String getStyle() {
        // A Shinigami's owned first path node (1, 7 or 13 of tree 3) decides first; otherwise the
        // first owned tree 1 node in this order decides.
        if (isShinigami()) {
            if (isSkillUnlocked(3, 1)) return "Hakuda";
            if (isSkillUnlocked(3, 7)) return "Kido";
            if (isSkillUnlocked(3, 13)) return "Zanjutsu";
        }
        if (isSkillUnlocked(1, 1)) return "Zanjutsu";
        if (isSkillUnlocked(1, 5)) return "Hakuda";
        if (isSkillUnlocked(1, 7)) return "Kido";
        if (isSkillUnlocked(1, 6)) return "Hoho";
        return isSkillUnlocked(1, 0) ? "Combat" : NONE;
    }

    // ---- level and XP ----

    public int getLevel() { return level; }

    public int getLevelCap() {
        int max = RevivalServerConfig.maximumLevelCap();
        // A Hollow that is not an Arrancar is held to its stage cap, such as 15 for a Gillian when
        // the configured maximum is higher.
        return isHollow() && !arrancar ? Math.min(max, STAGE_LEVEL_CAPS[hollowStage]) : max;
    }

    public String getLevelCapLabel() {
        return isHollow() && !arrancar ? getLevelCap() + " (" + getHollowStageName() + " Pinnacle)" : String.valueOf(getLevelCap());
    }

    /**
     * Each level needs 50 more than the last: 100 at level 1, 150 at level 2, 200 at level 3.
     */
    private static int xpNeeded(int level) { return 100 + 50 * (Math.max(1, level) - 1); }
    public int getModXpProgress() { return xp; }
    public int getModXpNeeded() { return xpNeeded(level); }
    /**
     * Clamped to 0..1 for a progress bar.
     */
    public float getModXpProgressRatio() { return Math.max(0.0F, Math.min(1.0F, xp / (float) xpNeeded(level))); }

    private int pointsPerLevel() {
        // Vasto Lorde Hollows earn their own configured rate.
        return isHollow() && hollowStage == 3 ? RevivalServerConfig.vastoPointsPerLevel() : RevivalServerConfig.statPointsPerLevel();
    }

    // Mutates a fresh copy only: one level with its points and Human stat growth.
    private void gainLevel() {
        level++;
        statPoints += pointsPerLevel();
        if (isHuman()) {
            int cap = getMaxStatCap();
            // Humans raise their first four stats by one per level, stopping at the cap but never
            // lowering a stat already above it: with cap 60, 5 becomes 6, 60 stays 60 and 70 stays
            // 70.
            for (int i = 0; i < 4; i++) {
                stats[i] = Math.min(Math.max(stats[i], cap), stats[i] + 1);
            }
        }
    }

    /**
     * Forced levels are granted first, then banked XP is spent one level at a time, both stopping
     * at the level cap. For example, level 1 with 260 XP spends 100 for level 2 and 150 for level
     * 3, leaving 10 of the 200 needed. Leftover XP is clamped to one level's need, so a capped
     * character's bar cannot overflow.
     */
    private WelridorProfile levelsUp(int amount, int extraXp) {
        if (!created) return this;
        WelridorProfile p = copy();
        p.xp += Math.max(0, extraXp);
        for (int i = 0; i < amount && p.level < p.getLevelCap(); i++) {
            p.gainLevel();
        }
        while (p.level < p.getLevelCap() && p.xp >= xpNeeded(p.level)) {
            p.xp -= xpNeeded(p.level);
            p.gainLevel();
        }
        p.xp = Math.min(p.xp, xpNeeded(p.level));
        return p;
    }

    /**
     * A non-positive amount returns the same profile.
     */
    public WelridorProfile withAddedModXp(int amount) { return amount <= 0 ? this : levelsUp(0, amount); }
    public WelridorProfile withAddedLevels(int amount) { return amount <= 0 ? this : levelsUp(amount, 0); }

    /**
     * The target is clamped to 1..level cap. Raising goes through levelsUp, so points and Human
     * stat growth are granted. Lowering only moves the level and trims XP, keeping points and
     * stats already earned.
     */
    public WelridorProfile withLevel(int target) {
        int value = Math.max(1, Math.min(getLevelCap(), target));
        if (value > level) return levelsUp(value - level, 0);
        if (value == level || !created) return this;
        WelridorProfile p = copy();
        p.level = value;
        p.xp = Math.min(p.xp, xpNeeded(value));
        return p;
    }

    // ---- stats and points ----

    public int getStat(int index) { return index >= 0 && index < stats.length ? stats[index] : 0; }
    public int getVitalityStat() { return stats[0]; }
    public int getStrengthStat() { return stats[1]; }
    public int getSpeedStat() { return stats[2]; }
    public int getReiatsuStat() { return stats[3]; }
    public int getZanjutsuStat() { return stats[4]; }
    public int getKidoStat() { return stats[5]; }

    /**
     * Shinigami and Arrancar see all six stats, Hollows and Quincy all but Zanjutsu (index 4), and
     * others Vitality to Reiatsu only; allocateStat refuses hidden indices.
     */
    public int[] getVisibleStatIndices() {
        if (isShinigami() || arrancar) return new int[]{0, 1, 2, 3, 4, 5};
        if (isHollow() || "Quincy".equals(race)) return new int[]{0, 1, 2, 3, 5};
        return new int[]{0, 1, 2, 3};
    }

    private boolean isVisibleStat(int index) {
        for (int i : getVisibleStatIndices()) {
            if (i == index) return true;
        }
        return false;
    }

    // Potential grows from the race's floor toward its ceiling: with level, or with Hollow stage.
    public int getPotential() {
        // Humans climb from 0 to 100 and other non-Hollow, non-Lost-Soul races from 50 to 100
        // between level 1 and the configured maximum level, using integer division. With a cap of
        // 100 the span is 99, so a Shinigami at level 50 gets 50 + 2450 / 99 = 74. Hollows take a
        // fixed value per stage, and the result is clipped to the configured maximum potential.
        if (!created) return 0;
        int max = RevivalServerConfig.maximumPotential();
        // The max(1, ...) keeps the division valid when the configured cap is 1.
        int span = Math.max(1, RevivalServerConfig.maximumLevelCap() - 1);
        int value = switch (race) {
            case "Hollow" -> switch (hollowStage) {
                case 1 -> RevivalServerConfig.gillianPotential();
                case 2 -> RevivalServerConfig.adjuchaPotential();
                case 3 -> vastoPotential > 0 ? vastoPotential : RevivalServerConfig.vastoMinPotential();
                default -> RevivalServerConfig.hollowBasePotential();
            };
            case "Lost Soul" -> 10;
            case "Human" -> 100 * Math.min(span, level - 1) / span;
            default -> 50 + 50 * Math.min(span, level - 1) / span;
        };
        return Math.max(0, Math.min(max, value));
    }

    public int getMaxPotential() {
        if (!created) return 0;
        // Lost Souls top out at 10, Hollows at the Vasto ceiling and others at 100, each within
        // the configured maximum.
        int max = isLostSoul() ? 10 : isHollow() ? RevivalServerConfig.vastoMaxPotential() : 100;
        return Math.min(RevivalServerConfig.maximumPotential(), max);
    }

    public String getGrowthRateLabel() { return "+" + pointsPerLevel() + " pts/Lv" + (isHuman() ? " +1 stats" : ""); }

    public int getMaxStatCap() {
        // Ten above potential, clipped to 1..configured stat cap, so potential 50 gives 60.
        return Math.max(1, Math.min(RevivalServerConfig.maximumStatCap(), 10 + getPotential()));
    }

    public int getStatPoints() { return statPoints; }

    public WelridorProfile withStatPoints(int amount) {
        // An amount at or below the current points returns the same profile, so this only ever
        // raises the pool.
        if (amount <= statPoints) return this;
        WelridorProfile p = copy();
        p.statPoints = amount;
        return p;
    }

    public WelridorProfile withAddedStatPoints(int amount) {
        if (amount <= 0) return this;
        WelridorProfile p = copy();
        // Summed in long and capped at Integer.MAX_VALUE, so a large grant saturates instead of
        // wrapping negative.
        p.statPoints = (int) Math.min(Integer.MAX_VALUE, (long) statPoints + amount);
        return p;
    }

    public WelridorProfile allocateStat(int index, int amount) {
        if (!created || !isVisibleStat(index)) return this;
        // Spend is the least of the request, the points held and the room under the cap: 999 asked
        // with 100 points and a stat of 1 under cap 60 spends 59; zero or negative requests change
        // nothing.
        int spend = Math.min(Math.min(amount, statPoints), getMaxStatCap() - stats[index]);
        if (spend <= 0) return this;
        WelridorProfile p = copy();
        p.stats[index] += spend;
        p.statPoints -= spend;
        return p;
    }

    /**
     * Reiatsu 1 and potential 50 give 100 + 10 + 100 = 210.
     */
    public int getMaxReiatsu() { return 100 + 10 * getReiatsuStat() + 2 * getPotential(); }

    // The live reserve is kept by the server in persistent data; the profile only offers a full-bar fallback.
    public int getCurrentReiatsu() { return getMaxReiatsu(); }

    // ---- skills ----

    private static int skillKey(int tree, int node) { return tree * 100 + node; }
    public boolean isSkillUnlocked(int tree, int node) { return skills.contains(skillKey(tree, node)); }

    /**
     * Bounds unlockSkill: trees 1 and 2 have 10 nodes, and tree 3 has 25 for Shinigami, 3 for
     * Hollow, 1 for Human and 10 for other races. Any other tree has 0, so every node in it is
     * refused.
     */
    private int nodeCount(int tree) {
        if (tree == 1 || tree == 2) return 10;
        if (tree != 3) return 0;
        if (isShinigami()) return 25;
        if (isHollow()) return 3;
        return isHuman() ? 1 : 10;
    }

    /**
     * Nodes 1-6 are path 0, 7-12 path 1 and 13-18 path 2; any other node is -1.
     */
    private static int specialization(int node) { return node >= 1 && node <= 18 ? (node - 1) / 6 : -1; }

    /**
     * Checked in the order 1, 7, 13, so the first owned starting node fixes the path.
     */
    private int chosenSpecialization() {
        if (isSkillUnlocked(3, 1)) return 0;
        if (isSkillUnlocked(3, 7)) return 1;
        return isSkillUnlocked(3, 13) ? 2 : -1;
    }

    /**
     * In the Shinigami tree a path's first node needs node 0 and no path chosen yet, so owning
     * Hakuda (node 1) blocks node 7. Later path nodes need the node before them on the owned path,
     * 19 needs 0, and 20 and above need 19. Every other tree is a plain chain in which each node
     * needs the previous one.
     */
    private boolean prerequisitesMet(int tree, int node) {
        if (tree == 3 && isShinigami()) {
            if (node == 1 || node == 7 || node == 13) return isSkillUnlocked(3, 0) && chosenSpecialization() == -1;
            if (specialization(node) >= 0) return specialization(node) == chosenSpecialization() && isSkillUnlocked(3, node - 1);
            if (node == 19) return isSkillUnlocked(3, 0);
            if (node >= 20) return isSkillUnlocked(3, 19);
            return node == 0;
        }
        return node == 0 || isSkillUnlocked(tree, node - 1);
    }

    public WelridorProfile unlockSkill(int tree, int node) {
        int cost = getSkillCost(tree, node);
        // Any failed check returns the same profile with no points taken.
        if (!created || node < 0 || node >= nodeCount(tree) || isSkillUnlocked(tree, node)
                || statPoints < cost || !prerequisitesMet(tree, node)) {
            return this;
        }
        WelridorProfile p = copy();
        p.skills.add(skillKey(tree, node));
        p.statPoints -= cost;
        return p;
    }

    public WelridorProfile forceUnlockSkill(int tree, int node) {
        // Skips points and prerequisites but still limits the tree to 1..3 and the node to 0..24,
        // regardless of the race's tree size.
        if (tree < 1 || tree > 3 || node < 0 || node > 24 || isSkillUnlocked(tree, node)) return this;
        WelridorProfile p = copy();
        p.skills.add(skillKey(tree, node));
        return p;
    }

    public boolean hasCero() { return isHollow() && isSkillUnlocked(3, 1); }
    public boolean hasGarganta() { return isHollow() && isSkillUnlocked(3, 0); }
    public boolean hasShinigamiGarganta() { return isShinigami() && isSkillUnlocked(3, 22); }
    public boolean hasImprovedSense() { return isShinigami() && isSkillUnlocked(3, 23); }
    public boolean hasReiatsuPressure() { return isShinigami() && isSkillUnlocked(3, 24); }
    public boolean hasVisualization() { return isHuman() && isSkillUnlocked(3, 0); }

    public boolean hasHollowFlight() {
        return created && isHollow() && !arrancar && hollowStage == 0 && hollowVariant == 2 && isSkillUnlocked(3, 2);
    }

    // ---- titles ----

    public String getEquippedTitle() { return title; }
    public boolean hasEquippedTitle() { return !NONE.equals(title); }

    /**
     * Full Release depends on state outside the profile, so the caller says whether a
     * transformation is available; unknown titles are never unlocked.
     */
    public boolean isTitleUnlocked(String candidate, boolean hasTransformation) {
        return switch (candidate == null ? "" : candidate) {
            case NONE -> true;
            case "Peak" -> level >= 100;
            case "Full Release" -> hasTransformation;
            default -> false;
        };
    }

    public WelridorProfile withTitle(String candidate) {
        // An unknown name normalises to None, which replaces any equipped title.
        String normalized = normalizeTitle(candidate);
        if (normalized.equals(title)) return this;
        WelridorProfile p = copy();
        p.title = normalized;
        return p;
    }

    // ---- Hollow ----

    public int getHollowStage() { return hollowStage; }

    public String getHollowStageName() {
        if (!isHollow()) return NONE;
        // An Arrancar shows its type in place of the stage name.
        return arrancar ? "Arrancar (" + arrancarType + ")" : STAGE_NAMES[hollowStage];
    }

    public String getNextHollowStageName() { return hollowStage < 3 ? STAGE_NAMES[hollowStage + 1] : "Arrancar"; }
    public boolean isGillian() { return isHollow() && hollowStage == 1; }
    public boolean isAdjucha() { return isHollow() && hollowStage == 2; }
    public boolean isVastoLorde() { return isHollow() && hollowStage == 3; }
    public int getHollowVariant() { return hollowVariant; }
    public boolean isHollowTypeSelected() { return hollowTypeSelected; }

    public WelridorProfile withHollowVariant(int variant) {
        // An explicit choice accepts 1 to 3 and marks the type as chosen.
        if (variant < 1 || variant > 3) return this;
        WelridorProfile p = copy();
        p.hollowVariant = variant;
        p.hollowTypeSelected = true;
        return p;
    }

    public WelridorProfile withRandomHollowVariant() {
        // Variant 4 is in the pool only at Vasto Lorde.
        int count = hollowStage == 3 ? 4 : 3;
        WelridorProfile p = copy();
        // The offset runs 0..count-2, so the result always differs from the current variant: from
        // 1 with three variants it gives 2 or 3.
        p.hollowVariant = 1 + Math.floorMod(hollowVariant + new Random().nextInt(count - 1), count);
        return p;
    }

    public float getHollowScale() { return isHollow() && !arrancar ? STAGE_SCALES[hollowStage] : 1.0F; }
    /**
     * True once a non-Arrancar Hollow reaches its stage cap.
     */
    public boolean isAtHollowPinnacle() { return created && isHollow() && !arrancar && level >= getLevelCap(); }
    public boolean canEvolveHollow() { return isAtHollowPinnacle() && hollowStage < 3; }

    /**
     * Entering Vasto Lorde rolls vastoPotential in [min, max] inclusive and a variant from 1 to 4;
     * the max(1, ...) keeps nextInt valid if the configured max is below min, which then yields
     * min.
     */
    private WelridorProfile evolved(Random random) {
        WelridorProfile p = copy();
        p.hollowStage = hollowStage + 1;
        if (p.hollowStage == 3) {
            int min = RevivalServerConfig.vastoMinPotential();
            int max = RevivalServerConfig.vastoMaxPotential();
            p.vastoPotential = min + random.nextInt(Math.max(1, max - min + 1));
            p.hollowVariant = 1 + random.nextInt(4);
        }
        return p;
    }

    public WelridorProfile evolveHollowIfReady(Random random) { return canEvolveHollow() ? evolved(random) : this; }

    public WelridorProfile forceNextHollowEvolution() {
        // Skips the level requirement that evolveHollowIfReady applies.
        return created && isHollow() && !arrancar && hollowStage < 3 ? evolved(new Random()) : this;
    }

    public WelridorProfile becomeHollowFromLostSoul(Random random) {
        // The new Hollow starts at stage 0 with a random variant 1..3 not yet chosen, and loses
        // its division.
        if (!created || !isLostSoul()) return this;
        WelridorProfile p = copy();
        p.race = "Hollow";
        p.guild = NONE;
        p.hollowStage = 0;
        p.hollowVariant = 1 + random.nextInt(3);
        p.hollowTypeSelected = false;
        // The Lost Soul racial tree does not carry over: its points are refunded.
        for (int node = 0; node < 25; node++) {
            if (p.skills.remove(skillKey(3, node))) {
                p.statPoints += getSkillCost(3, node);
            }
        }
        // Level is cut to the stage-0 cap and XP to that level's need, so level 20 becomes 8 when
        // the configured maximum is higher.
        p.level = Math.min(level, p.getLevelCap());
        p.xp = Math.min(xp, xpNeeded(p.level));
        return p;
    }

    /**
     * Needs stage 1 or higher, so a base-stage Hollow keeps its mask.
     */
    public boolean canRemoveMask() { return created && isHollow() && !arrancar && hollowStage >= 1; }

    public WelridorProfile removeMask() {
        if (!canRemoveMask()) return this;
        WelridorProfile p = copy();
        p.arrancar = true;
        // Stage 1 gives Menoskar, 2 Adjuckar and 3 Vastocar; from here getLevelCap and
        // getHollowScale stop applying stage limits.
        p.arrancarType = ARRANCAR_TYPES[hollowStage];
        return p;
    }

    // The Hogyoku: a Vasto Lorde tears off its mask and is raised to the maximum level.
    public WelridorProfile removeMaskAtMaxLevel() {
        if (!created || !isVastoLorde() || arrancar) return this;
        // The mask must come off first: only then does getLevelCap rise from the Vasto Lorde cap
        // to the configured maximum, so levelsUp grants the full difference with its points.
        WelridorProfile p = removeMask();
        return p.levelsUp(p.getLevelCap() - p.level, 0);
    }

    public String getArrancarType() { return arrancar ? arrancarType : NONE; }

    // ---- quests, economy, record ----

    public String getContracts() { return contracts; }

    public WelridorProfile withContracts(String encoded) {
        WelridorProfile p = copy();
        // Blank or null stores None.
        p.contracts = encoded == null || encoded.isBlank() ? NONE : encoded;
        return p;
    }

    public int getSoulTokens() { return soulTokens; }

    public WelridorProfile withAddedSoulTokens(int amount) {
        if (amount <= 0) return this;
        WelridorProfile p = copy();
        // Saturating add, as in withAddedStatPoints.
        p.soulTokens = (int) Math.min(Integer.MAX_VALUE, (long) soulTokens + amount);
        return p;
    }

    public WelridorProfile withSpentSoulTokens(int amount) {
        if (amount <= 0) return this;
        WelridorProfile p = copy();
        // Spending more than is held floors at 0 instead of failing.
        p.soulTokens = Math.max(0, soulTokens - amount);
        return p;
    }

    public int getKills() { return kills; }

    public WelridorProfile withAddedKill() {
        WelridorProfile p = copy();
        // Stops at Integer.MAX_VALUE instead of wrapping.
        p.kills = kills == Integer.MAX_VALUE ? kills : kills + 1;
        return p;
    }

    public int getDeaths() { return deaths; }

    public WelridorProfile withAddedDeath() {
        WelridorProfile p = copy();
        p.deaths = deaths == Integer.MAX_VALUE ? deaths : deaths + 1;
        return p;
    }

    public long getPlayTime() { return playTime; }

    public WelridorProfile withAddedPlayTime(long ticks) {
        if (ticks <= 0L) return this;
        WelridorProfile p = copy();
        p.playTime = playTime + ticks;
        return p;
    }

    // ---- appearance ----

    public boolean isFeminineModel() { return "Feminine".equals(gender); }
    public String getBustSize() { return bust; }
    public String getPlayerModelKey() { return model; }
    public boolean hasMarks() { return !marks.isEmpty(); }

    public List<String> getMarkTextures() {
        List<String> textures = new ArrayList<>();
        for (String mark : marks) {
            // Each mark id becomes a texture path under the bleachrevival namespace, so left_eye
            // gives .../marks/left_eye.png.
            textures.add("bleachrevival:textures/entity/marks/" + mark + ".png");
        }
        return textures;
    }

    public String getMark() {
        if (marks.isEmpty()) return NONE;
        List<String> names = new ArrayList<>();
        for (String mark : marks) {
            String spaced = mark.replace('_', ' ');
            // Underscores become spaces and the first letter is upper-cased, so left_eye shows as
            // Left eye.
            names.add(Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1));
        }
        return String.join(", ", names);
    }
}
