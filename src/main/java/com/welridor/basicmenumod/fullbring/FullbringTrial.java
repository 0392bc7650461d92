/*
 * Runs a server-side quiz that Human characters of level 10 or more take in a separate trial
 * dimension to unlock a Fullbring. begin checks eligibility, stores the quiz state and the
 * player's current position in the player's persistent NBT, builds a walled platform, teleports
 * the player there and asks the first question. answer checks each reply and asks another until
 * ten are correct, then hands off to complete; one wrong reply hands off to fail. Both endings
 * clear the quiz tags, send the player back to the saved spot and then drop the position tags.
 * While the active flag is set, tick holds the player in place.
 */
package com.welridor.basicmenumod.fullbring;

import com.welridor.basicmenumod.network.ClientboundProfilePacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

public final class FullbringTrial {

    /**
     * Key of the trial level that begin looks up on the server; if the lookup returns null, the
     * trial is refused before any state is written.
     */
    public static final ResourceKey<Level> FULLBRING_TRIAL = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("bleachrevival", "fullbring_trial")
    );

    /**
     * Keys in the player's persistent data. The quiz tags (active, correct count, expected answer,
     * used questions) are removed by cleanup, and the return tags are removed by returnPlayer only
     * after the teleport has read them.
     */
    private static final String ACTIVE_TAG = "BleachRevivalFullbringTrialActive";
    private static final String CORRECT_TAG = "BleachRevivalFullbringTrialCorrect";
    private static final String ANSWER_TAG = "BleachRevivalFullbringTrialAnswer";
    private static final String RETURN_DIM_TAG = "BleachRevivalFullbringReturnDim";
    private static final String RETURN_X_TAG = "BleachRevivalFullbringReturnX";
    private static final String RETURN_Y_TAG = "BleachRevivalFullbringReturnY";
    private static final String RETURN_Z_TAG = "BleachRevivalFullbringReturnZ";
    private static final String RETURN_YROT_TAG = "BleachRevivalFullbringReturnYRot";
    private static final String RETURN_XROT_TAG = "BleachRevivalFullbringReturnXRot";
    private static final String USED_QUESTIONS_TAG = "BleachRevivalFullbringUsedQuestions";

    /**
     * The last field of each entry is the letter of the right option, and it must equal one of the
     * ids "A", "B" or "C" that ask offers. Twenty entries let ten questions be drawn without
     * repeats.
     */
    private static final Question[] QUESTIONS = {
        new Question("A Fullbring first answers which bond?", "A cherished object", "A random weapon", "A borrowed Zanpakuto", "A"),
        new Question("What makes a human's power different?", "It is stolen from Hollows", "It reshapes attachment", "It deletes fear", "B"),
        new Question("The safest way to awaken power is to...", "force it instantly", "listen to the object", "drop every memory", "B"),
        new Question("A focus object should be treated as...", "replaceable loot", "proof of rank", "a living trigger", "C"),
        new Question("When panic rises, a Fullbringer should...", "name what matters", "swing blindly", "break the phone", "A"),
        new Question("Which answer shows control?", "Power follows intent", "Intent follows damage", "Damage fixes everything", "A"),
        new Question("Why does Xcution test you?", "To measure your bond", "To grant free levels", "To choose your clan", "A"),
        new Question("If your object rejects you, what failed?", "Your connection", "Your armor slot", "The dimension seed", "A"),
        new Question("What does manifestation require?", "Memory and will", "Only hunger", "Only a command", "A"),
        new Question("A Fullbring is closest to...", "a body-born expression", "a Quincy arrow", "a Hollow evolution", "A"),
        new Question("Which instinct is most dangerous?", "Patience", "Possession without respect", "Protecting someone", "B"),
        new Question("The phone card asks for answers because...", "choice shapes the power", "chat needs noise", "it hates silence", "A"),
        new Question("What happens when power outgrows discipline?", "It becomes a debt", "It becomes free", "It disappears forever", "A"),
        new Question("A human survives spiritual pressure by...", "adapting", "standing still forever", "forgetting names", "A"),
        new Question("The object is not powerful because it is rare, but because...", "it means something", "it is enchanted", "it is expensive", "A"),
        new Question("What should you protect first?", "The bond", "The menu", "The loot table", "A"),
        new Question("Why is a wrong answer rejected?", "The soul heard a lie", "The server crashed", "The item despawned", "A"),
        new Question("What is the first enemy of manifestation?", "Self-deception", "Cobblestone", "A scoreboard", "A"),
        new Question("The best Fullbring user fights with...", "identity", "empty spam", "borrowed titles", "A"),
        new Question("When the card opens, what do you offer?", "Truth", "A shortcut", "A hollow mask", "A")
    };

    private FullbringTrial() {}

    /**
     * The checks run in order and each one stops the trial with an action-bar message. Nothing is
     * written to the player data until all of them pass.
     */
    public static void begin(ServerPlayer player) {
        WelridorProfile profile = WelridorProfileStore.get(player);
        if (!profile.isCreated() || !"Human".equals(profile.getRace())) {
            player.m_5661_(Component.m_237113_("Xcution: only spiritually aware Humans can answer this call."), true);
            return;
        }
        if (profile.getLevel() < 10) {
            player.m_5661_(Component.m_237113_("Xcution: the signal unlocks at Human level 10."), true);
            return;
        }
        if (FullbringData.hasFullbring(player)) {
            player.m_5661_(Component.m_237113_("Xcution: your Fullbring is already awake."), true);
            return;
        }
        ServerLevel target = player.f_8924_.m_129880_(FULLBRING_TRIAL);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Xcution: trial dimension is missing."), true);
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128379_(ACTIVE_TAG, true);
        data.m_128405_(CORRECT_TAG, 0);
        // Seeds the used list with a lone comma so that every index can be matched as ",n," in
        // nextQuestionIndex.
        data.m_128359_(USED_QUESTIONS_TAG, ",");
        // The position has to be saved before the teleport below, or the trial room would be
        // stored as the place to return to.
        saveReturn(player, data);
        buildRoom(target);
        player.m_8999_(target, 0.5d, 82.0d, 0.5d, 180.0f, 0.0f);
        ask(player);
    }

    /**
     * Returns 0 only when no quiz is active. Any reply to an active quiz returns 1, whether it is
     * right or wrong.
     */
    public static int answer(ServerPlayer player, String rawAnswer) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(ACTIVE_TAG)) {
            player.m_5661_(Component.m_237113_("Xcution: no active quiz."), true);
            return 0;
        }
        String expected = data.m_128461_(ANSWER_TAG);
        // Trims and upper-cases the reply with a fixed locale, so " b " becomes "B" and matches
        // the stored letter, as do the clickable ids sent by option.
        String answer = rawAnswer == null ? "" : rawAnswer.trim().toUpperCase(Locale.ROOT);
        if (!expected.equals(answer)) {
            player.m_213846_(Component.m_237113_("Xcution: wrong answer. The card closes."));
            fail(player);
            return 1;
        }

        int correct = data.m_128451_(CORRECT_TAG) + 1;
        data.m_128405_(CORRECT_TAG, correct);
        // The count grows by one per right answer, so the tenth right answer completes the trial
        // instead of asking another question.
        if (correct >= 10) {
            complete(player);
            return 1;
        }
        player.m_213846_(Component.m_237113_("Xcution: accepted. " + correct + " / 10"));
        ask(player);
        return 1;
    }

    /**
     * Does nothing unless a quiz is active. Otherwise it zeroes the player's motion and reapplies
     * three effects lasting 10, 10 and 40 ticks, so the hold lasts only while calls come sooner
     * than those durations run out.
     */
    public static void tick(ServerPlayer player) {
        if (!player.getPersistentData().m_128471_(ACTIVE_TAG)) return;
        player.m_20334_(0.0d, 0.0d, 0.0d);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 255, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 10, 128, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false, false));
    }

    private static void ask(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int index = nextQuestionIndex(player, data);
        Question q = QUESTIONS[index];
        // Stores the expected letter before sending the prompt, because answer reads it back from
        // the tag on the next reply.
        data.m_128359_(ANSWER_TAG, q.correct);
        player.m_213846_(Component.m_237113_("Xcution Card: " + q.prompt));
        player.m_213846_(option("A", q.a)
            .m_7220_(Component.m_237113_("  "))
            .m_7220_(option("B", q.b))
            .m_7220_(Component.m_237113_("  "))
            .m_7220_(option("C", q.c)));
    }

    private static MutableComponent option(String id, String text) {
        // Each option is tinted 0x7be8ff, and clicking it runs the answer command with its id, for
        // example "/bleachr fullbring answer B".
        return Component.m_237113_("[" + id + "] " + text).m_130938_(style -> style
            .m_178520_(0x7be8ff)
            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bleachr fullbring answer " + id)));
    }

    // Used indices are stored as a comma-delimited list such as ",3,7,".
    private static int nextQuestionIndex(ServerPlayer player, CompoundTag data) {
        // With used ",3,", a draw of 3 is retried, while 13 is accepted because ",13," is not in
        // the list, and the list becomes ",3,13,". After 80 draws the last index is kept even if
        // it was used before, and it is appended again.
        String used = data.m_128461_(USED_QUESTIONS_TAG);
        int index;
        int attempts = 0;
        do {
            index = player.m_217043_().m_188503_(QUESTIONS.length);
            attempts++;
        } while (used.contains("," + index + ",") && attempts < 80);
        data.m_128359_(USED_QUESTIONS_TAG, used + index + ",");
        return index;
    }

    private static void complete(ServerPlayer player) {
        // The type is chosen first so the message can name it. The quiz tags are cleared and the
        // player is returned before unlock runs, and only after that is the refreshed profile sent
        // to this player alone.
        String type = FullbringData.randomType(player);
        player.m_213846_(Component.m_237113_("Xcution: manifestation complete. " + type + " has answered."));
        cleanup(player);
        returnPlayer(player);
        FullbringData.unlock(player, type);
        WelridorProfile profile = WelridorProfileStore.get(player);
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(profile));
    }

    /**
     * A wrong answer ends the trial with no reward. It clears the same tags and returns the player
     * the same way as complete.
     */
    private static void fail(ServerPlayer player) {
        cleanup(player);
        returnPlayer(player);
    }

    private static void cleanup(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(ACTIVE_TAG);
        data.m_128473_(CORRECT_TAG);
        data.m_128473_(ANSWER_TAG);
        data.m_128473_(USED_QUESTIONS_TAG);
    }

    private static void saveReturn(ServerPlayer player, CompoundTag data) {
        // Stores the current level's id as a string so that returnPlayer can rebuild a level key
        // from it.
        data.m_128359_(RETURN_DIM_TAG, player.m_284548_().m_46472_().m_135782_().toString());
        data.m_128347_(RETURN_X_TAG, player.m_20185_());
        data.m_128347_(RETURN_Y_TAG, player.m_20186_());
        data.m_128347_(RETURN_Z_TAG, player.m_20189_());
        data.m_128350_(RETURN_YROT_TAG, player.m_146908_());
        data.m_128350_(RETURN_XROT_TAG, player.m_146909_());
    }

    private static void returnPlayer(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_(RETURN_DIM_TAG)));
        ServerLevel target = player.f_8924_.m_129880_(dim);
        // If the saved level can't be found, the player goes to the level given by m_129783_, at
        // the saved coordinates.
        if (target == null) target = player.f_8924_.m_129783_();
        player.m_8999_(
            target,
            data.m_128459_(RETURN_X_TAG),
            data.m_128459_(RETURN_Y_TAG),
            data.m_128459_(RETURN_Z_TAG),
            data.m_128457_(RETURN_YROT_TAG),
            data.m_128457_(RETURN_XROT_TAG)
        );
        data.m_128473_(RETURN_DIM_TAG);
        data.m_128473_(RETURN_X_TAG);
        data.m_128473_(RETURN_Y_TAG);
        data.m_128473_(RETURN_Z_TAG);
        data.m_128473_(RETURN_YROT_TAG);
        data.m_128473_(RETURN_XROT_TAG);
    }

    /**
     * Places an 11 by 11 floor at y 80 from -5 to 5 on x and z, and walls five blocks high on its
     * four edges, with no roof. The corner columns are set twice, and each begin writes the room
     * again over whatever is there.
     */
    private static void buildRoom(ServerLevel level) {
        BlockPos origin = new BlockPos(0, 80, 0);
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                level.m_7731_(origin.m_7918_(x, 0, z), Blocks.f_50375_.m_49966_(), 2);
            }
        }
        for (int y = 1; y <= 5; y++) {
            for (int i = -5; i <= 5; i++) {
                level.m_7731_(origin.m_7918_(i, y, -5), Blocks.f_50375_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(i, y, 5), Blocks.f_50375_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(-5, y, i), Blocks.f_50375_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(5, y, i), Blocks.f_50375_.m_49966_(), 2);
            }
        }
    }

    /**
     * One quiz entry: the prompt, three option texts and the letter of the right option.
     */
    private record Question(String prompt, String a, String b, String c, String correct) {}
}
