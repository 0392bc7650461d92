/*
 * Drives per-player weapon poses on the client through two PlayerAnimator modifier layers: a
 * locomotion layer and a combat layer that has the larger priority value. registerFactory must run
 * first so that getLayer can find both layers; tick then gives a running M1 attack (recorded by
 * playM1 or playLocalM1 in M1_ANIMATIONS) precedence over a locomotion animation chosen from the
 * held item, and restarts a layer only when the chosen animation changes. applyOldHeavyPose works
 * apart from those layers: it lazily parses a bundled JSON of keyframed bone rotations and writes
 * interpolated rotations straight onto the PlayerModel parts and the PoseStack. All per-player
 * state lives in static concurrent maps keyed by the player's UUID.
 */
package com.welridor.basicmenumod.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welridor.basicmenumod.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class PlayerAnimatorCompat {
    /**
     * Layer ids used both to register the layers and to look them up again in getLayer; the two
     * uses must stay identical.
     */
    private static final ResourceLocation LOCOMOTION_LAYER = new ResourceLocation("bleachrevival", "weapon_locomotion_layer");
    private static final ResourceLocation COMBAT_LAYER = new ResourceLocation("bleachrevival", "weapon_combat_layer");

    /**
     * These ids must match animations known to PlayerAnimationRegistry, because a lookup that
     * finds nothing makes playIfChanged and playM1 play nothing.
     */
    private static final ResourceLocation KATANA_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.katana_idle");
    private static final ResourceLocation DUAL_SWORD_RAZOR_FANG_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.dual_sword_razor_fang_idle");
    private static final ResourceLocation CHOKUTO_SHIRASAYA_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.chokuto_shirasaya_idle");
    private static final ResourceLocation ZANGETSU_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.zangetsu_idle");
    private static final ResourceLocation HEAVY_SWORD_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.heavy_sword_idle");
    private static final ResourceLocation HEAVY_SWORD_SNEAK = new ResourceLocation("bleachrevival", "animation.bleachrevival.heavy_sword_sneak");
    private static final ResourceLocation HEAVY_SWORD_WALK = new ResourceLocation("bleachrevival", "animation.bleachrevival.heavy_sword_walk");
    private static final ResourceLocation HEAVY_SWORD_RUN = new ResourceLocation("bleachrevival", "animation.bleachrevival.heavy_sword_run");
    private static final ResourceLocation SPEAR_IDLE = new ResourceLocation("bleachrevival", "animation.bleachrevival.spear_idle");
    private static final ResourceLocation M1_1 = new ResourceLocation("bleachrevival", "animation.bleachrevival.m1_1");
    private static final ResourceLocation M1_2 = new ResourceLocation("bleachrevival", "animation.bleachrevival.m1_2");
    private static final ResourceLocation M1_3 = new ResourceLocation("bleachrevival", "animation.bleachrevival.m1_3");
    private static final ResourceLocation M1_4 = new ResourceLocation("bleachrevival", "animation.bleachrevival.m1_4");
    /**
     * Last animation id started on each layer per player; playIfChanged compares against it so a
     * running animation is not restarted every tick.
     */
    private static final Map<UUID, ResourceLocation> ACTIVE_LOCOMOTION_ANIMATIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, ResourceLocation> ACTIVE_COMBAT_ANIMATIONS = new ConcurrentHashMap<>();
    /**
     * Attack window per player in game-time ticks, read by tick through activeM1 and by the old
     * heavy pose code.
     */
    private static final Map<UUID, TimedAnimation> M1_ANIMATIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, ClientComboState> CLIENT_COMBOS = new ConcurrentHashMap<>();
    /**
     * Largest gap in ticks between local attacks that still continues the combo.
     */
    private static final long CLIENT_COMBO_RESET_TICKS = 22L;
    private static final ResourceLocation OLD_HEAVY_SOURCE = new ResourceLocation("bleachrevival", "player_animation_source/heavy_sword_old.json");

    /**
     * Filled once by loadOldHeavyAnimations and never reloaded, even when loading produced an
     * empty map.
     */
    private static Map<String, SourceAnimation> oldHeavyAnimations;

    private PlayerAnimatorCompat() {
    }

    public static void registerFactory() {
        // The combat layer gets priority 5000 against 1500 for locomotion; each player receives a
        // fresh ModifierLayer per layer.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LOCOMOTION_LAYER, 1500, player -> new ModifierLayer<>());
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(COMBAT_LAYER, 5000, player -> new ModifierLayer<>());
    }

    public static void tick(AbstractClientPlayer player) {
        ModifierLayer<KeyframeAnimationPlayer> locomotionLayer = getLayer(player, LOCOMOTION_LAYER);
        ModifierLayer<KeyframeAnimationPlayer> combatLayer = getLayer(player, COMBAT_LAYER);
        // Neither layer is registered for this player, so there is nothing to drive.
        if (locomotionLayer == null && combatLayer == null) {
            return;
        }

        // An attack within its window wins: locomotion is cleared so only the combat animation
        // shows.
        ResourceLocation m1 = activeM1(player);
        if (m1 != null) {
            clearLayer(player, locomotionLayer, ACTIVE_LOCOMOTION_ANIMATIONS);
            playIfChanged(player, combatLayer, ACTIVE_COMBAT_ANIMATIONS, m1);
            return;
        }

        // Clearing the combat layer also drops its map entry, so the next attack always starts its
        // animation fresh.
        clearLayer(player, combatLayer, ACTIVE_COMBAT_ANIMATIONS);
        ResourceLocation locomotion = locomotionAnimationFor(player);
        if (locomotion == null) {
            clearLayer(player, locomotionLayer, ACTIVE_LOCOMOTION_ANIMATIONS);
            return;
        }

        playIfChanged(player, locomotionLayer, ACTIVE_LOCOMOTION_ANIMATIONS, locomotion);
    }

    public static void playM1(AbstractClientPlayer player, int combo) {
        // Clamps the combo into 1..4, so 0 plays M1_1 and 7 plays M1_4.
        int clamped = Math.max(1, Math.min(4, combo));
        ResourceLocation animation = switch (clamped) {
            case 2 -> M1_2;
            case 3 -> M1_3;
            case 4 -> M1_4;
            default -> M1_1;
        };
        // The window lasts 16 ticks, or 22 for the fourth hit; starting at tick 100 gives end 116,
        // and activeM1 still returns it at 116 and drops it at 117.
        M1_ANIMATIONS.put(player.m_20148_(), new TimedAnimation(
                animation,
                player.m_9236_().m_46467_(),
                player.m_9236_().m_46467_() + (clamped == 4 ? 22L : 16L)
        ));
        ModifierLayer<KeyframeAnimationPlayer> locomotionLayer = getLayer(player, LOCOMOTION_LAYER);
        clearLayer(player, locomotionLayer, ACTIVE_LOCOMOTION_ANIMATIONS);
        ModifierLayer<KeyframeAnimationPlayer> combatLayer = getLayer(player, COMBAT_LAYER);
        if (combatLayer != null) {
            // Starts the attack at once instead of waiting for tick; the map entry is written even
            // when the registry has no such animation.
            PlayerAnimationRegistry.getAnimationOptional(animation).ifPresent(found -> combatLayer.setAnimation(newCombatPlayer(found)));
            ACTIVE_COMBAT_ANIMATIONS.put(player.m_20148_(), animation);
        }
    }

    /**
     * Advances a client-side combo counter from the time since this player's last attack and plays
     * the matching M1.
     */
    public static void playLocalM1(AbstractClientPlayer player) {
        long gameTime = player.m_9236_().m_46467_();
        ClientComboState combo = CLIENT_COMBOS.computeIfAbsent(player.m_20148_(), ignored -> new ClientComboState());
        // A gap over 22 ticks restarts the combo: last attack at 100 and now 123 resets, now 122
        // continues.
        if (gameTime - combo.lastAttackTick > CLIENT_COMBO_RESET_TICKS) {
            combo.index = 0;
        }

        // Cycles 1, 2, 3, 4, 1: index 4 gives 4 % 4 + 1 = 1.
        combo.index = (combo.index % 4) + 1;
        combo.lastAttackTick = gameTime;
        playM1(player, combo.index);
    }

    /**
     * Returns the running attack id, or null; an expired entry is removed here, and this is the
     * only place M1_ANIMATIONS shrinks.
     */
    private static ResourceLocation activeM1(AbstractClientPlayer player) {
        TimedAnimation timed = M1_ANIMATIONS.get(player.m_20148_());
        if (timed == null) {
            return null;
        }
        if (player.m_9236_().m_46467_() > timed.endTick) {
            M1_ANIMATIONS.remove(player.m_20148_());
            return null;
        }
        return timed.animation;
    }

    /**
     * Returns true only when a pose was applied; false when no heavy-sword state applies or the
     * JSON lacks that animation.
     */
    public static boolean applyOldHeavyPose(PoseStack poseStack, PlayerModel<AbstractClientPlayer> model, AbstractClientPlayer player, float partialTick) {
        String animationName = activeOldHeavyAnimationName(player);
        if (animationName == null) {
            return false;
        }

        SourceAnimation animation = loadOldHeavyAnimations().get(animationName);
        // Idle falls back to the Walk data; oldHeavyTick then freezes it at tick 0, so its first
        // keyframe serves as the idle pose.
        if (animation == null && "Heavy Sword - Idle".equals(animationName)) {
            animation = loadOldHeavyAnimations().get("Heavy Sword - Walk");
        }
        if (animation == null) {
            return false;
        }

        // The whole-body PoseStack rotation is applied before the per-part rotations.
        float tick = oldHeavyTick(player, animationName, animation, partialTick);
        applyFullTransform(poseStack, animation, tick);
        applyAnimation(model, animation, tick);
        return true;
    }

    /**
     * Returns a key into the JSON animations map, so these strings must match the file's animation
     * names exactly.
     */
    private static String activeOldHeavyAnimationName(AbstractClientPlayer player) {
        TimedAnimation m1 = M1_ANIMATIONS.get(player.m_20148_());
        // Unlike activeM1, this check leaves an expired entry in place; attack poses only apply
        // while animationFor picks the heavy sword family.
        if (m1 != null && player.m_9236_().m_46467_() <= m1.endTick && animationFor(player) == HEAVY_SWORD_IDLE) {
            if (M1_2.equals(m1.animation)) {
                return "Heavy Sword - M2";
            }
            if (M1_3.equals(m1.animation)) {
                return "Heavy Sword - M3";
            }
            if (M1_4.equals(m1.animation)) {
                return "Heavy Sword - M4";
            }
            return "Heavy Sword - M1";
        }

        // Non-heavy weapons, or m_6117_() being true, take no old heavy pose.
        if (animationFor(player) != HEAVY_SWORD_IDLE || player.m_6117_()) {
            return null;
        }
        if (player.m_6047_()) {
            return "Heavy Sword - Sneak";
        }
        double movement = player.m_20184_().m_165925_();
        // Same 0.012 threshold as locomotionAnimationFor, so both paths agree on moving versus
        // still.
        if (movement >= 0.012) {
            return player.m_20142_() ? "Heavy Sword - Run" : "Heavy Sword - Walk";
        }
        return "Heavy Sword - Idle";
    }

    /**
     * Attacks count ticks since their startTick, idle is frozen at 0, and other states loop over
     * the animation length.
     */
    private static float oldHeavyTick(AbstractClientPlayer player, String animationName, SourceAnimation animation, float partialTick) {
        TimedAnimation m1 = M1_ANIMATIONS.get(player.m_20148_());
        if (m1 != null && animationName.startsWith("Heavy Sword - M")) {
            // Clamped at 0 so a startTick ahead of the current game time cannot give a negative
            // time.
            return Math.max(0.0F, player.m_9236_().m_46467_() - m1.startTick + partialTick);
        }
        if ("Heavy Sword - Idle".equals(animationName)) {
            return 0.0F;
        }
        // Length is at least one tick; for 1.5 seconds, 30 ticks, so f_19797_ 47 with partialTick
        // 0.5 samples 47.5 % 30 = 17.5.
        float lengthTicks = Math.max(1.0F, animation.lengthSeconds * 20.0F);
        return (player.f_19797_ + partialTick) % lengthTicks;
    }

    /**
     * Overwrites rather than adds rotations on six model parts, trying alternative bone names in
     * order for each.
     */
    private static void applyAnimation(PlayerModel<AbstractClientPlayer> model, SourceAnimation animation, float tick) {
        applyPart(model.f_102808_, sourceBone(animation, "Head", "head"), tick, false);
        applyPart(model.f_102810_, sourceBone(animation, "Body", "torso"), tick, false);
        applyPart(model.f_102811_, sourceBone(animation, "Right Arm", "right_arm", "rightArm"), tick, false);
        applyPart(model.f_102812_, sourceBone(animation, "Left Arm", "left_arm", "leftArm"), tick, false);
        applyPart(model.f_102813_, sourceBone(animation, "Right Leg", "right_leg", "rightLeg"), tick, false);
        applyPart(model.f_102814_, sourceBone(animation, "Left Leg", "left_leg", "leftLeg"), tick, false);
    }

    /**
     * A "Full" or "body" bone rotates the whole PoseStack, applying the Y, then X, then Z
     * component.
     */
    private static void applyFullTransform(PoseStack poseStack, SourceAnimation animation, float tick) {
        SourceBone full = sourceBone(animation, "Full", "body");
        if (full == null || full.rotation.isEmpty()) {
            return;
        }

        float[] rotation = full.sampleRotation(tick);
        if (rotation == null) {
            return;
        }

        poseStack.m_252781_(Axis.f_252436_.m_252961_(degrees(rotation[1])));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(degrees(rotation[0])));
        poseStack.m_252781_(Axis.f_252403_.m_252961_(degrees(rotation[2])));
    }

    /**
     * Returns the first name present among the bones, or null when none match.
     */
    private static SourceBone sourceBone(SourceAnimation animation, String... names) {
        for (String name : names) {
            SourceBone bone = animation.bones.get(name);
            if (bone != null) {
                return bone;
            }
        }
        return null;
    }

    /**
     * With additive the sampled rotation is added to the part's current angles; otherwise it
     * replaces them.
     */
    private static void applyPart(ModelPart part, SourceBone bone, float tick, boolean additive) {
        if (bone == null || bone.rotation.isEmpty()) {
            return;
        }
        float[] rotation = bone.sampleRotation(tick);
        if (rotation == null) {
            return;
        }
        if (additive) {
            part.f_104203_ += degrees(rotation[0]);
            part.f_104204_ += degrees(rotation[1]);
            part.f_104205_ += degrees(rotation[2]);
        } else {
            part.f_104203_ = degrees(rotation[0]);
            part.f_104204_ = degrees(rotation[1]);
            part.f_104205_ = degrees(rotation[2]);
        }
    }

    /**
     * A missing resource yields an empty map, and any parse error is swallowed, keeping the
     * entries read before it; either result is cached for good.
     */
    private static Map<String, SourceAnimation> loadOldHeavyAnimations() {
        if (oldHeavyAnimations != null) {
            return oldHeavyAnimations;
        }

        Map<String, SourceAnimation> loaded = new HashMap<>();
        try {
            Minecraft.m_91087_().m_91098_().m_213713_(OLD_HEAVY_SOURCE).ifPresent(resource -> {
                try (var reader = resource.m_215508_()) {
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject animations = root.getAsJsonObject("animations");
                    for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
                        loaded.put(entry.getKey(), SourceAnimation.from(entry.getValue().getAsJsonObject()));
                    }
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
        oldHeavyAnimations = loaded;
        return oldHeavyAnimations;
    }

    /**
     * Wraps into -180..180: 270 becomes -90, and -540 becomes -180.
     */
    private static float normalizeDegrees(float degrees) {
        while (degrees > 180.0F) degrees -= 360.0F;
        while (degrees < -180.0F) degrees += 360.0F;
        return degrees;
    }

    /**
     * Wraps the angle and then converts it to radians: 270 becomes -90 and then about -1.5708.
     */
    private static float degrees(float degrees) {
        return normalizeDegrees(degrees) * ((float) Math.PI / 180F);
    }

    /**
     * Restarts when the layer has no animation, its animation has stopped being active, or a
     * different id is wanted.
     */
    private static void playIfChanged(AbstractClientPlayer player, ModifierLayer<KeyframeAnimationPlayer> layer, Map<UUID, ResourceLocation> activeAnimations, ResourceLocation desired) {
        if (layer == null) {
            return;
        }

        ResourceLocation activeAnimation = activeAnimations.get(player.m_20148_());
        if (layer.getAnimation() == null || !layer.getAnimation().isActive() || !desired.equals(activeAnimation)) {
            PlayerAnimationRegistry.getAnimationOptional(desired)
                    .ifPresent(animation -> layer.setAnimation(new KeyframeAnimationPlayer(animation)));
            // Records the desired id even when the registry lookup found nothing.
            activeAnimations.put(player.m_20148_(), desired);
        }
    }

    /**
     * Used only for combat animations; locomotion uses the single-argument constructor.
     */
    private static KeyframeAnimationPlayer newCombatPlayer(KeyframeAnimation animation) {
        return new KeyframeAnimationPlayer(animation, 0, true);
    }

    /**
     * The map entry is removed even when the layer is null, so a later playIfChanged treats the
     * animation as new.
     */
    private static void clearLayer(AbstractClientPlayer player, ModifierLayer<KeyframeAnimationPlayer> layer, Map<UUID, ResourceLocation> activeAnimations) {
        if (layer != null && layer.getAnimation() != null) {
            layer.setAnimation(null);
        }
        activeAnimations.remove(player.m_20148_());
    }

    /**
     * Null when the layer was never registered for this player or holds some other type.
     */
    @SuppressWarnings("unchecked")
    private static ModifierLayer<KeyframeAnimationPlayer> getLayer(AbstractClientPlayer player, ResourceLocation layerId) {
        Object data = PlayerAnimationAccess.getPlayerAssociatedData(player).get(layerId);
        return data instanceof ModifierLayer<?> layer ? (ModifierLayer<KeyframeAnimationPlayer>) layer : null;
    }

    /**
     * True only for a mod katana held while m_20096_() is true, m_6047_() and m_6117_() are false,
     * m_21324_(0) is at most 0.2 and movement is below 0.012.
     */
    private static boolean isKatanaIdleCandidate(AbstractClientPlayer player) {
        return isModKatana(player.m_21205_())
                && player.m_20096_()
                && !player.m_6047_()
                && !player.m_6117_()
                && player.m_21324_(0.0F) <= 0.2F
                && player.m_20184_().m_165925_() < 0.012;
    }

    /**
     * True for any of six mod items.
     */
    private static boolean isModKatana(ItemStack stack) {
        return stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || stack.m_150930_(ModItems.ASAUCHI_MENOSKAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_VASTOCAR.get());
    }

    /**
     * Null means no locomotion animation; the heavy family maps to sneak, run, walk or idle, while
     * other weapons play only when still.
     */
    private static ResourceLocation locomotionAnimationFor(AbstractClientPlayer player) {
        if (!isModKatana(player.m_21205_()) || !player.m_20096_() || player.m_6117_()) {
            return null;
        }

        ResourceLocation base = animationFor(player);
        if (base == HEAVY_SWORD_IDLE) {
            if (player.m_6047_()) {
                return HEAVY_SWORD_SNEAK;
            }
            double movement = player.m_20184_().m_165925_();
            if (movement >= 0.012) {
                return player.m_20142_() ? HEAVY_SWORD_RUN : HEAVY_SWORD_WALK;
            }
            return HEAVY_SWORD_IDLE;
        }

        // Non-heavy weapons have no moving variants, so any movement, m_6047_() or m_21324_ above
        // 0.2 clears the layer.
        if (player.m_6047_() || player.m_20184_().m_165925_() >= 0.012 || player.m_21324_(0.0F) > 0.2F) {
            return null;
        }
        return base;
    }

    /**
     * Rules are checked in order and the first match wins; while ClientMenuEvents reports the
     * block key down, every weapon uses the chokuto pose.
     */
    private static ResourceLocation animationFor(AbstractClientPlayer player) {
        ItemStack main = player.m_21205_();
        ItemStack offhand = player.m_21206_();

        if (ClientMenuEvents.isBlockKeyDown()) {
            return CHOKUTO_SHIRASAYA_IDLE;
        }

        // Callers compare the result with == against these same static constants.
        if (isReleasedType(main, "Chokuto Shirasaya") || getCustomModelData(main) == 3) {
            return KATANA_IDLE;
        }
        if (isReleasedType(main, "Zangetsu") || isReleasedType(main, "Zabimaru") || isReleasedType(main, "Nodachi")
                || getCustomModelData(main) == 4 || getCustomModelData(main) == 5 || getCustomModelData(main) == 6) {
            return HEAVY_SWORD_IDLE;
        }
        if (isReleasedType(main, "Katana") || getCustomModelData(main) == 7) {
            return KATANA_IDLE;
        }
        if (isReleasedType(main, "Spear") || getCustomModelData(main) == 8) {
            return SPEAR_IDLE;
        }
        // A Dual-Sword release in the offhand also counts.
        if (isReleasedType(main, "Razor Fang") || isReleasedType(main, "Dual-Sword")
                || isReleasedType(offhand, "Dual-Sword") || getCustomModelData(main) == 2) {
            return DUAL_SWORD_RAZOR_FANG_IDLE;
        }

        // Items matching no rule default to the katana idle.
        return KATANA_IDLE;
    }

    /**
     * Requires the released item and an exact, case-sensitive ReleaseType match.
     */
    private static boolean isReleasedType(ItemStack stack, String type) {
        return stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                && stack.m_41782_()
                && stack.m_41783_() != null
                && type.equals(stack.m_41783_().m_128461_("ReleaseType"));
    }

    /**
     * Untagged stacks give 0, which matches no rule in animationFor.
     */
    private static int getCustomModelData(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_() != null
                ? stack.m_41783_().m_128451_("CustomModelData")
                : 0;
    }

    /**
     * Times are game-time ticks; endTick is inclusive.
     */
    private record TimedAnimation(ResourceLocation animation, long startTick, long endTick) {
    }

    /**
     * Mutable per-player combo counter; index 0 means no hit counted yet.
     */
    private static final class ClientComboState {
        private int index;
        private long lastAttackTick;
    }

    /**
     * Length in seconds, defaulting to 1.0 when the JSON omits animation_length.
     */
    private record SourceAnimation(float lengthSeconds, Map<String, SourceBone> bones) {
        private static SourceAnimation from(JsonObject object) {
            float length = object.has("animation_length") ? object.get("animation_length").getAsFloat() : 1.0F;
            Map<String, SourceBone> bones = new HashMap<>();
            if (object.has("bones")) {
                JsonObject boneObject = object.getAsJsonObject("bones");
                for (Map.Entry<String, JsonElement> entry : boneObject.entrySet()) {
                    bones.put(entry.getKey(), SourceBone.from(entry.getValue().getAsJsonObject()));
                }
            }
            return new SourceAnimation(length, bones);
        }
    }

    /**
     * Rotation keyframes keyed by time in seconds, each a three-component array in degrees.
     */
    private record SourceBone(Map<Float, float[]> rotation) {
        private static SourceBone from(JsonObject object) {
            Map<Float, float[]> rotation = new HashMap<>();
            if (object.has("rotation")) {
                readVectorChannel(object.get("rotation"), rotation);
            }
            return new SourceBone(rotation);
        }

        /**
         * Converts ticks to seconds, finds the nearest keyframes at or before and at or after that
         * time, and interpolates linearly; outside the key range the edge keyframe is held.
         */
        private float[] sampleRotation(float tick) {
            if (rotation.isEmpty()) {
                return null;
            }

            float time = tick / 20.0F;
            Float previous = null;
            Float next = null;
            for (Float key : rotation.keySet()) {
                // Keys at 0.0 and 0.5 with tick 5 give time 0.25, previous 0.0, next 0.5.
                if (key <= time && (previous == null || key > previous)) {
                    previous = key;
                }
                if (key >= time && (next == null || key < next)) {
                    next = key;
                }
            }

            if (previous == null) {
                previous = next;
            }
            if (next == null) {
                next = previous;
            }

            float[] from = rotation.get(previous);
            float[] to = rotation.get(next);

            // An exact keyframe time, or a time outside the range, returns that keyframe's own
            // array.
            if (from == null || to == null || previous.equals(next)) {
                return from;
            }

            // Keys 0.0 holding [0,0,0] and 0.5 holding [90,0,0] at time 0.25 give alpha 0.5 and
            // [45,0,0]; the floor only guards the division.
            float alpha = (time - previous) / Math.max(0.0001F, next - previous);
            return new float[]{
                    Mth.m_14179_(alpha, from[0], to[0]),
                    Mth.m_14179_(alpha, from[1], to[1]),
                    Mth.m_14179_(alpha, from[2], to[2])
            };
        }

        /**
         * A single {"vector": [...]} or a bare array becomes one keyframe at time 0; otherwise
         * each entry is read as time to vector.
         */
        private static void readVectorChannel(JsonElement element, Map<Float, float[]> output) {
            if (element == null) {
                return;
            }
            if (element.isJsonObject() && element.getAsJsonObject().has("vector")) {
                output.put(0.0F, readVector(element.getAsJsonObject().getAsJsonArray("vector")));
                return;
            }
            if (element.isJsonArray()) {
                output.put(0.0F, readVector(element.getAsJsonArray()));
                return;
            }
            if (!element.isJsonObject()) {
                return;
            }
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonObject() && value.getAsJsonObject().has("vector")) {
                    // Float.parseFloat throws on a non-numeric key; the loader swallows it and
                    // stops reading.
                    output.put(Float.parseFloat(entry.getKey()), readVector(value.getAsJsonObject().getAsJsonArray("vector")));
                } else if (value.isJsonArray()) {
                    output.put(Float.parseFloat(entry.getKey()), readVector(value.getAsJsonArray()));
                }
            }
        }

        /**
         * Missing components default to 0, so [10] reads as [10, 0, 0].
         */
        private static float[] readVector(JsonArray array) {
            return new float[]{
                    array.size() > 0 ? array.get(0).getAsFloat() : 0.0F,
                    array.size() > 1 ? array.get(1).getAsFloat() : 0.0F,
                    array.size() > 2 ? array.get(2).getAsFloat() : 0.0F
            };
        }
    }
}
