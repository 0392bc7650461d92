/*
 * Client-side setup and per-tick input handling for the mod. On the mod event bus it registers key
 * mappings, HUD overlays, entity renderers, model layers and player render layers. On the Forge
 * bus it turns key presses and attack input into serverbound packets and draws the skill,
 * resource, status, crosshair and boss-bar HUD. Six abilities are mapped onto the first seven
 * skill keys by shared static slot fields, and the eighth key is kept for a transformation
 * release. The setters keep those slots distinct, ensureSkillSlots fills unassigned ones from the
 * profile, and both the HUD and handleSkillKey read the same fields. Local cooldown counters are
 * set when a use packet is sent and are counted down in onClientTick.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.client.gecko.GeckoClientCompat;
import com.welridor.basicmenumod.config.RevivalClientConfig;
import com.welridor.basicmenumod.entity.ModEntities;
import com.welridor.basicmenumod.item.WelridorWeaponStats;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundBlockStatePacket;
import com.welridor.basicmenumod.network.ServerboundBreakSoulChainPacket;
import com.welridor.basicmenumod.network.ServerboundInnerWorldPacket;
import com.welridor.basicmenumod.network.ServerboundM1AttackPacket;
import com.welridor.basicmenumod.network.ServerboundRemoveMaskPacket;
import com.welridor.basicmenumod.network.ServerboundUseCeroPacket;
import com.welridor.basicmenumod.network.ServerboundUseGargantaPacket;
import com.welridor.basicmenumod.network.ServerboundUseImprovedSensePacket;
import com.welridor.basicmenumod.network.ServerboundUseReiatsuPressurePacket;
import com.welridor.basicmenumod.network.ServerboundUseReleasePacket;
import com.welridor.basicmenumod.network.ServerboundUseSoulDutyPacket;
import com.welridor.basicmenumod.network.ServerboundUseVisualizationPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Only this class can construct it. register() creates the instance whose non-static handlers
 * receive Forge bus events; every other piece of state is static.
 */
public final class ClientMenuEvents
{
    /**
     * Each KeyMapping takes a translation key, a default key code and a category. All of them
     * share one category, so they are listed together in the controls screen.
     */
    private static final KeyMapping OPEN_PROFILE_KEY = new KeyMapping("key.bleachrevival.profile", 77, "key.categories.bleachrevival");
    /**
     * BLOCK_KEY's default code is the same value clearVanillaSwapHandsKeyConflict looks for on
     * f_92093_, so that method can unbind the vanilla mapping that would share it.
     */
    private static final KeyMapping BLOCK_KEY = new KeyMapping("key.bleachrevival.block", 70, "key.categories.bleachrevival");
    private static final KeyMapping SOUL_CHAIN_KEY = new KeyMapping("key.bleachrevival.soul_chain", 72, "key.categories.bleachrevival");
    private static final KeyMapping INNER_WORLD_KEY = new KeyMapping("key.bleachrevival.inner_world", 76, "key.categories.bleachrevival");
    /**
     * drawSkillIconTexture reads each of these textures as a 64x64 region and scales it into a
     * 16x16 square.
     */
    private static final ResourceLocation GARGANTA_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/garganta.png");
    private static final ResourceLocation KONSO_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/konso.png");
    private static final ResourceLocation CERO_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/cero.png");
    private static final ResourceLocation IMPROVED_SENSE_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/improved_sense.png");
    private static final ResourceLocation REIATSU_PRESSURE_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/reiatsu_pressure.png");
    private static final ResourceLocation VISUALIZATION_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/visualization.png");
    private static final ResourceLocation FULLBRING_HUD_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/fullbring_release.png");
    /**
     * onBossEventProgress draws this texture from a 512x128 region into a 192x48 area.
     */
    private static final ResourceLocation SPIRIT_BOSSBAR = new ResourceLocation("bleachrevival", "textures/gui/bossbar/spirit_bossbar.png");
    /**
     * The position of a key in SKILL_KEYS is the slot number used by every slot field, by
     * FORCED_SKILL_SLOTS and by the HUD rows.
     */
    private static final KeyMapping SKILL_1_KEY = new KeyMapping("key.bleachrevival.skill_1", 90, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_2_KEY = new KeyMapping("key.bleachrevival.skill_2", 88, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_3_KEY = new KeyMapping("key.bleachrevival.skill_3", 67, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_4_KEY = new KeyMapping("key.bleachrevival.skill_4", 86, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_5_KEY = new KeyMapping("key.bleachrevival.skill_5", 66, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_6_KEY = new KeyMapping("key.bleachrevival.skill_6", 71, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_7_KEY = new KeyMapping("key.bleachrevival.skill_7", 82, "key.categories.bleachrevival");
    private static final KeyMapping SKILL_8_KEY = new KeyMapping("key.bleachrevival.skill_8", 89, "key.categories.bleachrevival");
    private static final KeyMapping[] SKILL_KEYS = new KeyMapping[] {
        SKILL_1_KEY, SKILL_2_KEY, SKILL_3_KEY, SKILL_4_KEY, SKILL_5_KEY, SKILL_6_KEY, SKILL_7_KEY, SKILL_8_KEY
    };
    /**
     * These display labels follow the same index order as SKILL_KEYS. They are fixed strings, so
     * rebinding a skill key does not change the HUD text.
     */
    private static final String[] SKILL_KEY_LABELS = new String[] {"Z", "X", "C", "V", "B", "G", "R", "Y"};
    /**
     * There is one entry per ability slot, indices 0 to 6; the last skill key has none because it
     * is kept for the release. A non-null entry names an ability pinned there by forceSkillSlot.
     * The HUD and handleSkillKey then treat that ability as available even when the profile check
     * for it is false.
     */
    private static final String[] FORCED_SKILL_SLOTS = new String[SKILL_KEYS.length - 1];
    /**
     * Holds the slot index for each ability, or -1 when unassigned. The setters clamp assigned
     * values to 0..6 and move any other ability out of the same slot, so at most one ability holds
     * each slot.
     */
    private static int gargantaSkillSlot = -1;
    private static int soulDutySkillSlot = -1;
    private static int improvedSenseSkillSlot = -1;
    private static int reiatsuPressureSkillSlot = -1;
    private static int ceroSkillSlot = -1;
    private static int visualizationSkillSlot = -1;
    /**
     * Set when an ability's slot was cleared on purpose, either by a negative slot or by being
     * moved out by another ability's setter. While it is set, ensureSkillSlots will not give that
     * ability a slot again on its own.
     */
    private static boolean gargantaSkillSlotManuallyOff;
    private static boolean soulDutySkillSlotManuallyOff;
    private static boolean improvedSenseSkillSlotManuallyOff;
    private static boolean reiatsuPressureSkillSlotManuallyOff;
    private static boolean ceroSkillSlotManuallyOff;
    private static boolean visualizationSkillSlotManuallyOff;
    /**
     * Local cooldowns in ticks. They are set when a use packet is sent and drop by one per client
     * tick in onClientTick. They only gate local presses and feed the HUD's cooldown text.
     */
    private static int localGargantaCooldownTicks;
    private static int localImprovedSenseCooldownTicks;
    private static int localReiatsuPressureCooldownTicks;
    private static int localCeroCooldownTicks;
    private static int localVisualizationCooldownTicks;
    /**
     * Holds the key state from the previous handleCeroKey call, used to find the tick the key goes
     * down and the tick it comes up.
     */
    private static boolean ceroKeyWasDown;
    /**
     * True between a charge-start packet and its release packet. A press made during the cooldown
     * leaves it false, so the matching release sends nothing.
     */
    private static boolean ceroCharging;
    /**
     * Level time when the charge started; the release sends the difference from this as the charge
     * length.
     */
    private static long ceroChargeStartTick;
    /**
     * Earliest level time at which another M1 attack is accepted locally.
     */
    private static long nextClientM1AttackTick;
    /**
     * Level time of the last accepted M1, compared with CLIENT_M1_COMBO_RESET_TICKS to decide
     * whether the combo starts over.
     */
    private static long lastClientM1AttackTick;
    /**
     * Position in the four-hit combo: 0 means no hit yet, and 1 to 4 are the hits.
     */
    private static int clientM1ComboIndex;
    /**
     * A gap of more than this many ticks since the last accepted M1 restarts the combo at hit 1.
     */
    private static final long CLIENT_M1_COMBO_RESET_TICKS = 28L;
    /**
     * Lockout after hits 1 to 3 before the next M1 is accepted.
     */
    private static final long CLIENT_M1_LIGHT_COOLDOWN_TICKS = 11L;
    /**
     * Lockout after the fourth hit.
     */
    private static final long CLIENT_M1_FINISHER_COOLDOWN_TICKS = 45L;
    /**
     * Lets clearVanillaSwapHandsKeyConflict do its check once for the lifetime of the class, so
     * later rebinding by the user is left alone.
     */
    private static boolean vanillaSwapHandsKeyCleared;
    /**
     * The last block state sent to the server; a new packet goes out only when the key state
     * differs from it. Only onClientTick reads and writes it, on the instance register() creates.
     */
    private boolean wasBlocking;

    private ClientMenuEvents()
    {
    }

    public static void register()
    {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientMenuEvents::registerKeyMappings);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientMenuEvents::registerLayerDefinitions);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientMenuEvents::addPlayerLayers);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientMenuEvents::registerEntityRenderers);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientMenuEvents::registerGuiOverlays);
        MinecraftForge.EVENT_BUS.register(new ClientMenuEvents());
        MinecraftForge.EVENT_BUS.register(new PlayerModelEvents());
        // PlayerAnimatorCompat is used only when playeranimator is loaded; onClientTick and
        // onInteractionKeyMapping make the same check before calling it.
        if (ModList.get().isLoaded("playeranimator"))
        {
            PlayerAnimatorCompat.registerFactory();
        }
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event)
    {
        // All twelve mappings are registered here. SKILL_KEYS only groups the eight skill mappings
        // for iteration and does not register them.
        event.register(OPEN_PROFILE_KEY);
        event.register(BLOCK_KEY);
        event.register(SOUL_CHAIN_KEY);
        event.register(INNER_WORLD_KEY);
        event.register(SKILL_1_KEY);
        event.register(SKILL_2_KEY);
        event.register(SKILL_3_KEY);
        event.register(SKILL_4_KEY);
        event.register(SKILL_5_KEY);
        event.register(SKILL_6_KEY);
        event.register(SKILL_7_KEY);
        event.register(SKILL_8_KEY);
    }

    private static void registerGuiOverlays(RegisterGuiOverlaysEvent event)
    {
        // The four overlays are registered above all vanilla ones, in this order. Each lambda
        // ignores partialTick and passes on only the sizes its method uses.
        event.registerAboveAll("reiatsu", (forgeGui, guiGraphics, partialTick, screenWidth, screenHeight) ->
            renderResourceBars(guiGraphics, screenWidth, screenHeight));
        event.registerAboveAll("revival_crosshair", (forgeGui, guiGraphics, partialTick, screenWidth, screenHeight) ->
            renderRevivalCrosshair(guiGraphics, screenWidth, screenHeight));
        event.registerAboveAll("skill_hud", (forgeGui, guiGraphics, partialTick, screenWidth, screenHeight) ->
            renderSkillHud(guiGraphics, screenHeight));
        event.registerAboveAll("revival_status", (forgeGui, guiGraphics, partialTick, screenWidth, screenHeight) ->
            renderStatusHud(guiGraphics, screenWidth, screenHeight));
    }

    private static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event)
    {
        // All four hollow entity types share HollowMobRenderer; the lost soul and inner spirit
        // have their own renderers.
        event.registerEntityRenderer(ModEntities.HOLLOW.get(), HollowMobRenderer::new);
        event.registerEntityRenderer(ModEntities.GILLIAN.get(), HollowMobRenderer::new);
        event.registerEntityRenderer(ModEntities.ADJUCHA.get(), HollowMobRenderer::new);
        event.registerEntityRenderer(ModEntities.VASTO_LORDE.get(), HollowMobRenderer::new);
        event.registerEntityRenderer(ModEntities.LOST_SOUL.get(), LostSoulMobRenderer::new);
        event.registerEntityRenderer(ModEntities.INNER_SPIRIT.get(), InnerSpiritMobRenderer::new);
    }

    /**
     * Draws eight 20-pixel slots spaced 22 pixels apart down the left edge, centred vertically. y
     * is screenHeight/2 - 88 and 8 x 22 = 176, so with screenHeight 240 the column runs from 32 to
     * 208. Each slot takes the first matching look in a fixed order: release (slot 7), Garganta,
     * Konso, Sense, Reiatsu Pressure, Cero, Visualization, else the bare key label. Text labels go
     * to the right, and the transformation bar goes above the column.
     */
    private static void renderSkillHud(GuiGraphics graphics, int screenHeight)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        WelridorProfile profile = ClientProfileSync.getProfile();

        // Nothing is drawn when the skill HUD is off in config, when f_91074_ is null, when
        // f_92062_ is set, or before the profile exists and is created.
        if (!RevivalClientConfig.showSkillHud() || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || profile == null || !profile.isCreated())
        {
            return;
        }

        int x = 7;
        int y = screenHeight / 2 - 88;
        int slotSize = 20;
        int spacing = 2;

        // Auto-assignment runs on every frame before drawing, so an ability the profile has just
        // gained appears in a slot with no other trigger.
        ensureSkillSlots(profile);
        // The backing spans all eight rows, with 2 pixels above and 4 below, and is wide enough to
        // frame the slot boxes.
        graphics.m_280509_(x - 2, y - 2, x + 28, y + SKILL_KEYS.length * (slotSize + spacing) + 4, 0xAA050910);

        for (int slot = 0; slot < SKILL_KEYS.length; slot++)
        {
            int slotY = y + slot * (slotSize + spacing);
            // Slot 7 has no forced entry and reads null here.
            String forcedSkill = slot < FORCED_SKILL_SLOTS.length ? FORCED_SKILL_SLOTS[slot] : null;
            // Slot 7 becomes the release slot whenever a shikai or fullbring is available, and
            // that forces every ability flag false. The setters never place an ability in slot 7
            // anyway.
            boolean releaseReady = slot == 7 && hasTransformationKey();
            // An ability lights up only if this row is its slot and it is either forced here or
            // granted by the profile. A leftover slot field for an ability the profile no longer
            // has stays grey.
            boolean gargantaReady = !releaseReady && gargantaSkillSlot >= 0 && slot == gargantaSkillSlot && ("Garganta".equals(forcedSkill) || hasGargantaSkill(profile));
            boolean soulDutyReady = !releaseReady && soulDutySkillSlot >= 0 && slot == soulDutySkillSlot && ("Konso".equals(forcedSkill) || hasSoulDuty(profile));
            boolean improvedSenseReady = !releaseReady && improvedSenseSkillSlot >= 0 && slot == improvedSenseSkillSlot && ("ImprovedSense".equals(forcedSkill) || hasImprovedSense(profile));
            boolean reiatsuPressureReady = !releaseReady && reiatsuPressureSkillSlot >= 0 && slot == reiatsuPressureSkillSlot && ("ReiatsuPressure".equals(forcedSkill) || hasReiatsuPressure(profile));
            boolean ceroReady = !releaseReady && ceroSkillSlot >= 0 && slot == ceroSkillSlot && ("Cero".equals(forcedSkill) || profile != null && profile.hasCero());
            boolean visualizationReady = !releaseReady && visualizationSkillSlot >= 0 && slot == visualizationSkillSlot && ("Visualization".equals(forcedSkill) || hasVisualization(profile));
            // Nested ternaries pick the first true flag, in the same order as the icon chain
            // below; the final values are the idle colours.
            int borderColor = releaseReady ? 0xFFB982FF : (gargantaReady ? 0xFF35D9FF : (soulDutyReady ? 0xFFFFECA0 : (improvedSenseReady ? 0xFFA8D8FF : (reiatsuPressureReady ? 0xFFFFD43A : (ceroReady ? 0xFFFF4A6A : (visualizationReady ? 0xFF73E6FF : 0xFF596675))))));
            int fillColor = releaseReady ? 0xCC1E1230 : (gargantaReady ? 0xCC0A2230 : (soulDutyReady ? 0xCC302510 : (improvedSenseReady ? 0xCC101A28 : (reiatsuPressureReady ? 0xCC302A08 : (ceroReady ? 0xCC300812 : (visualizationReady ? 0xCC081D2A : 0x88000000))))));
            // The border box is slotSize + spacing = 22 pixels wide, and the fill sits 2 pixels
            // inside it on every side.
            graphics.m_280509_(x, slotY, x + slotSize + spacing, slotY + slotSize, borderColor);
            graphics.m_280509_(x + 2, slotY + 2, x + slotSize, slotY + slotSize - 2, fillColor);
            // Each icon is placed 3 pixels in from the slot's top-left corner.
            if (releaseReady)
            {
                drawSkillIconTexture(graphics, FULLBRING_HUD_ICON, x + 3, slotY + 3);
            }
            else if (gargantaReady)
            {
                drawSkillIconTexture(graphics, GARGANTA_HUD_ICON, x + 3, slotY + 3);
            }
            else if (soulDutyReady)
            {
                drawSkillIconTexture(graphics, KONSO_HUD_ICON, x + 3, slotY + 3);
            }
            else if (improvedSenseReady)
            {
                drawSkillIconTexture(graphics, IMPROVED_SENSE_HUD_ICON, x + 3, slotY + 3);
            }
            else if (reiatsuPressureReady)
            {
                drawSkillIconTexture(graphics, REIATSU_PRESSURE_HUD_ICON, x + 3, slotY + 3);
            }
            else if (ceroReady)
            {
                drawSkillIconTexture(graphics, CERO_HUD_ICON, x + 3, slotY + 3);
            }
            else if (visualizationReady)
            {
                drawSkillIconTexture(graphics, VISUALIZATION_HUD_ICON, x + 3, slotY + 3);
            }
            else
            {
                // An empty slot shows its key label centred at x + 11, the middle of the 22-pixel
                // border box.
                graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(SKILL_KEY_LABELS[slot]), x + 11, slotY + 6, 0xFF9AA7B2);
            }
        }

        // Labels appear only for abilities the profile grants or that are forced into their
        // current slot, and only while that slot is assigned. Each is drawn on its slot's row:
        // with gargantaSkillSlot 2 the text lands at y + 2 x 22 + 5 = y + 49.
        if ((hasGargantaSkill(profile) || slotForced(gargantaSkillSlot, "Garganta")) && gargantaSkillSlot >= 0)
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(gargantaSkillSlot) + " Garganta" + cooldownSuffix(localGargantaCooldownTicks)),
                x + 32, y + gargantaSkillSlot * (slotSize + spacing) + 5, 0xFFEAF6FF, false);
        }
        if ((hasSoulDuty(profile) || slotForced(soulDutySkillSlot, "Konso")) && soulDutySkillSlot >= 0)
        {
            // Konso has no local cooldown, so its label never carries a time suffix.
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(soulDutySkillSlot) + " Konso"),
                x + 32, y + soulDutySkillSlot * (slotSize + spacing) + 5, 0xFFFFECA0, false);
        }
        if ((hasImprovedSense(profile) || slotForced(improvedSenseSkillSlot, "ImprovedSense")) && improvedSenseSkillSlot >= 0)
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(improvedSenseSkillSlot) + " Sense" + cooldownSuffix(localImprovedSenseCooldownTicks)),
                x + 32, y + improvedSenseSkillSlot * (slotSize + spacing) + 5, 0xFFA8D8FF, false);
        }
        if ((hasReiatsuPressure(profile) || slotForced(reiatsuPressureSkillSlot, "ReiatsuPressure")) && reiatsuPressureSkillSlot >= 0)
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(reiatsuPressureSkillSlot) + " Reiatsu Pressure" + cooldownSuffix(localReiatsuPressureCooldownTicks)),
                x + 32, y + reiatsuPressureSkillSlot * (slotSize + spacing) + 5, 0xFFFFD43A, false);
        }
        // Cero's suffix counts down from the value handleCeroKey set on release, which depends on
        // how long the charge was held.
        if ((profile != null && profile.hasCero() || slotForced(ceroSkillSlot, "Cero")) && ceroSkillSlot >= 0)
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(ceroSkillSlot) + " Cero" + cooldownSuffix(localCeroCooldownTicks)),
                x + 32, y + ceroSkillSlot * (slotSize + spacing) + 5, 0xFFFF6E86, false);
        }
        if ((hasVisualization(profile) || slotForced(visualizationSkillSlot, "Visualization")) && visualizationSkillSlot >= 0)
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(skillSlotKeyLabel(visualizationSkillSlot) + " Visualization" + cooldownSuffix(localVisualizationCooldownTicks)),
                x + 32, y + visualizationSkillSlot * (slotSize + spacing) + 5, 0xFF73E6FF, false);
        }

        // The release label is fixed to row 7 with a literal "Y" prefix, the same string
        // SKILL_KEY_LABELS holds at index 7.
        if (hasTransformationKey())
        {
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Y " + transformationName()), x + 32, y + 7 * (slotSize + spacing) + 5, transformationLabelColor(), false);
        }

        // The 40-pixel transformation bar starts 45 pixels above the column, ending 3 pixels above
        // the column's backing.
        renderShikaiBar(graphics, minecraft, x + 2, y - 45);
    }

    /**
     * Returns the lowest of slots 0 to 6 that no ability field holds; slot 7 is never offered.
     * With Garganta at 0 and Cero at 1 it returns 2. If all seven are marked it returns 0, and the
     * setter that receives it then moves out whatever ability held slot 0.
     */
    private static int firstFreeSkillSlot()
    {
        boolean[] used = new boolean[SKILL_KEYS.length - 1];
        if (gargantaSkillSlot >= 0 && gargantaSkillSlot < used.length)
        {
            used[gargantaSkillSlot] = true;
        }
        if (soulDutySkillSlot >= 0 && soulDutySkillSlot < used.length)
        {
            used[soulDutySkillSlot] = true;
        }
        if (improvedSenseSkillSlot >= 0 && improvedSenseSkillSlot < used.length)
        {
            used[improvedSenseSkillSlot] = true;
        }
        if (visualizationSkillSlot >= 0 && visualizationSkillSlot < used.length)
        {
            used[visualizationSkillSlot] = true;
        }
        if (reiatsuPressureSkillSlot >= 0 && reiatsuPressureSkillSlot < used.length)
        {
            used[reiatsuPressureSkillSlot] = true;
        }
        if (ceroSkillSlot >= 0 && ceroSkillSlot < used.length)
        {
            used[ceroSkillSlot] = true;
        }

        for (int i = 0; i < used.length; i++)
        {
            if (!used[i])
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * True only when slot is an ability slot and FORCED_SKILL_SLOTS records abilityId there; both
     * -1 and 7 give false.
     */
    private static boolean slotForced(int slot, String abilityId)
    {
        return slot >= 0 && slot < FORCED_SKILL_SLOTS.length && abilityId.equals(FORCED_SKILL_SLOTS[slot]);
    }

    /**
     * Draws the soul-token badge and the tracked quest, then the combat countdown when one is
     * running. The combo panel is drawn on both paths. Unlike the other overlays, it has no config
     * switch of its own.
     */
    private static void renderStatusHud(GuiGraphics graphics, int screenWidth, int screenHeight)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        WelridorProfile profile = ClientProfileSync.getProfile();

        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || profile == null || !profile.isCreated())
        {
            return;
        }

        int tokenX = 8;
        int tokenY = 8;
        String tokenText = "Soul Tokens " + profile.getSoulTokens();
        // The badge leaves 7 pixels of padding on each side of the measured text.
        int tokenWidth = minecraft.f_91062_.m_92895_(tokenText) + 14;
        graphics.m_280509_(tokenX, tokenY, tokenX + tokenWidth, tokenY + 15, 0xAA050910);
        graphics.m_280509_(tokenX, tokenY + 13, tokenX + tokenWidth, tokenY + 15, 0xFFFFECA0);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(tokenText), tokenX + 7, tokenY + 4, 0xFFFFECA0, false);
        renderTrackedQuest(graphics, minecraft, screenWidth);

        // Zero or fewer remaining ticks means no combat countdown; only the combo panel is drawn
        // then.
        int combatTicks = ClientCombatSync.getRemainingTicks();
        if (combatTicks <= 0)
        {
            renderComboHud(graphics, minecraft, screenWidth, screenHeight);
            return;
        }

        // Rounds the remaining ticks up to whole seconds and shows at least 1. For example, 21
        // ticks gives ceil(1.05) = 2, and a single tick gives 1.
        int seconds = Math.max(1, (int) Math.ceil(combatTicks / 20.0));
        int width = 86;
        int x = (screenWidth - width) / 2;
        int y = 16;
        String text = "Combat " + seconds + "s";
        graphics.m_280509_(x, y, x + width, y + 15, 0x99050910);
        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(text), x + width / 2, y + 4, 0xFFFFECA0);
        renderComboHud(graphics, minecraft, screenWidth, screenHeight);
    }

    /**
     * ClientQuestTracker is refreshed before every draw. The panel sits 12 pixels from the right
     * edge, with title and progress each cut to 18 characters.
     */
    private static void renderTrackedQuest(GuiGraphics graphics, Minecraft minecraft, int screenWidth)
    {
        ClientQuestTracker.refreshIfNeeded();
        if (!ClientQuestTracker.hasTrackedQuest())
        {
            return;
        }

        int width = 136;
        int x = screenWidth - width - 12;
        int y = 28;
        graphics.m_280509_(x, y, x + width, y + 38, 0x99050910);
        graphics.m_280509_(x, y, x + 3, y + 38, 0xFF35D9FF);
        graphics.m_280509_(x + 6, y + 6, x + width - 6, y + 7, 0x6635D9FF);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(trim(ClientQuestTracker.title(), 18)), x + 8, y + 10, 0xFFFFECA0, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(trim(ClientQuestTracker.progress(), 18)), x + 8, y + 22, 0xFFEAF6FF, false);
    }

    /**
     * Returns "" for null. Longer text keeps max - 3 characters plus "...", so a 25-character
     * title with max 18 becomes its first 15 characters and the ellipsis, 18 in total. Math.max
     * stops a max below 3 from giving a negative substring end.
     */
    private static String trim(String text, int max)
    {
        if (text == null)
        {
            return "";
        }
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
    }

    /**
     * Drawn only while ClientComboHud reports active. Damage is formatted with Locale.ROOT, so the
     * decimal separator does not change with the user's locale.
     */
    private static void renderComboHud(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int screenHeight)
    {
        if (!ClientComboHud.isActive())
        {
            return;
        }

        int width = 112;
        int x = screenWidth - width - 44;
        // The panel is placed 44 pixels in from the right edge and a little above the vertical
        // centre.
        int y = screenHeight / 2 - 34;
        graphics.m_280509_(x, y, x + width, y + 38, 0xAA050910);
        graphics.m_280509_(x, y, x + 4, y + 38, 0xFFFFECA0);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(ClientComboHud.rank() + " COMBO"), x + 10, y + 6, 0xFFFFECA0, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(ClientComboHud.hits() + " hits"), x + 10, y + 18, 0xFFEAF6FF, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(String.format(Locale.ROOT, "%.1f dmg", ClientComboHud.totalDamage())), x + 58, y + 18, 0xFFFF6E6E, false);
    }

    /**
     * A negative slot clears Garganta to -1 and marks it manually off. Any other value is clamped
     * into 0..6 (9 becomes 6) and clears that flag. Any other ability already in the slot is moved
     * out to -1 and marked manually off, so ensureSkillSlots will not put it back on its own.
     * FORCED_SKILL_SLOTS is not changed here.
     */
    public static void setGargantaSlot(int slot)
    {
        gargantaSkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        gargantaSkillSlotManuallyOff = slot < 0;
        if (gargantaSkillSlot >= 0 && soulDutySkillSlot == gargantaSkillSlot)
        {
            soulDutySkillSlot = -1;
            soulDutySkillSlotManuallyOff = true;
        }
        if (gargantaSkillSlot >= 0 && improvedSenseSkillSlot == gargantaSkillSlot)
        {
            improvedSenseSkillSlot = -1;
            improvedSenseSkillSlotManuallyOff = true;
        }
        if (gargantaSkillSlot >= 0 && reiatsuPressureSkillSlot == gargantaSkillSlot)
        {
            reiatsuPressureSkillSlot = -1;
            reiatsuPressureSkillSlotManuallyOff = true;
        }
        if (gargantaSkillSlot >= 0 && ceroSkillSlot == gargantaSkillSlot)
        {
            ceroSkillSlot = -1;
            ceroSkillSlotManuallyOff = true;
        }
        if (gargantaSkillSlot >= 0 && visualizationSkillSlot == gargantaSkillSlot)
        {
            visualizationSkillSlot = -1;
            visualizationSkillSlotManuallyOff = true;
        }
    }

    /**
     * Pins an ability to a slot. Unknown names and slots outside 0..6 are ignored. Any earlier
     * forced entry for the same ability is cleared, so it is forced into at most one slot. The
     * matching setter then moves the ability's slot field and moves out any other ability there.
     * An entry for a different ability already forced into this slot is overwritten.
     */
    public static void forceSkillSlot(String skillKey, int slot)
    {
        String abilityId = normalizeAbilityId(skillKey);
        if (abilityId.isEmpty() || slot < 0 || slot >= FORCED_SKILL_SLOTS.length)
        {
            return;
        }

        for (int i = 0; i < FORCED_SKILL_SLOTS.length; i++)
        {
            if (abilityId.equals(FORCED_SKILL_SLOTS[i]))
            {
                FORCED_SKILL_SLOTS[i] = null;
            }
        }
        FORCED_SKILL_SLOTS[slot] = abilityId;

        if ("Garganta".equals(abilityId))
        {
            setGargantaSlot(slot);
        }
        else if ("Konso".equals(abilityId))
        {
            setSoulDutySlot(slot);
        }
        else if ("ImprovedSense".equals(abilityId))
        {
            setImprovedSenseSlot(slot);
        }
        else if ("ReiatsuPressure".equals(abilityId))
        {
            setReiatsuPressureSlot(slot);
        }
        else if ("Cero".equals(abilityId))
        {
            setCeroSlot(slot);
        }
        else if ("Visualization".equals(abilityId))
        {
            setVisualizationSlot(slot);
        }
    }

    /**
     * Removes spaces, underscores and hyphens, then matches without regard to case.
     * "improved_sense" and "Sense" both give "ImprovedSense", and "soul-duty" gives "Konso".
     * Garganta and Cero are rebuilt with a capital first letter and the rest lower-case, so "CERO"
     * gives "Cero". Anything else, null included, gives "", which forceSkillSlot rejects.
     */
    private static String normalizeAbilityId(String skillKey)
    {
        String key = skillKey == null ? "" : skillKey.replace(" ", "").replace("_", "").replace("-", "");
        if (key.equalsIgnoreCase("Sense") || key.equalsIgnoreCase("ImprovedSense"))
        {
            return "ImprovedSense";
        }
        if (key.equalsIgnoreCase("ReiatsuPressure"))
        {
            return "ReiatsuPressure";
        }
        if (key.equalsIgnoreCase("Visualization") || key.equalsIgnoreCase("Visualize"))
        {
            return "Visualization";
        }
        if (key.equalsIgnoreCase("SoulDuty") || key.equalsIgnoreCase("Konso"))
        {
            return "Konso";
        }
        if (key.equalsIgnoreCase("Garganta") || key.equalsIgnoreCase("Cero"))
        {
            return key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1).toLowerCase(Locale.ROOT);
        }
        return "";
    }

    public static int getGargantaSlot()
    {
        return gargantaSkillSlot;
    }

    /**
     * Works like setGargantaSlot for the Konso slot: clamp to 0..6 or clear to -1, then move out
     * and mark off whichever other ability shares the slot.
     */
    public static void setSoulDutySlot(int slot)
    {
        soulDutySkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        soulDutySkillSlotManuallyOff = slot < 0;
        if (soulDutySkillSlot >= 0 && gargantaSkillSlot == soulDutySkillSlot)
        {
            gargantaSkillSlot = -1;
            gargantaSkillSlotManuallyOff = true;
        }
        if (soulDutySkillSlot >= 0 && improvedSenseSkillSlot == soulDutySkillSlot)
        {
            improvedSenseSkillSlot = -1;
            improvedSenseSkillSlotManuallyOff = true;
        }
        if (soulDutySkillSlot >= 0 && reiatsuPressureSkillSlot == soulDutySkillSlot)
        {
            reiatsuPressureSkillSlot = -1;
            reiatsuPressureSkillSlotManuallyOff = true;
        }
        if (soulDutySkillSlot >= 0 && ceroSkillSlot == soulDutySkillSlot)
        {
            ceroSkillSlot = -1;
            ceroSkillSlotManuallyOff = true;
        }
        if (soulDutySkillSlot >= 0 && visualizationSkillSlot == soulDutySkillSlot)
        {
            visualizationSkillSlot = -1;
            visualizationSkillSlotManuallyOff = true;
        }
    }

    public static int getSoulDutySlot()
    {
        return soulDutySkillSlot;
    }

    /**
     * Sense slot setter with the same clamping and eviction. An ability it moves out gets its
     * manual-off flag, so it stays unassigned until something sets it again.
     */
    public static void setImprovedSenseSlot(int slot)
    {
        improvedSenseSkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        improvedSenseSkillSlotManuallyOff = slot < 0;
        if (improvedSenseSkillSlot >= 0 && gargantaSkillSlot == improvedSenseSkillSlot)
        {
            gargantaSkillSlot = -1;
            gargantaSkillSlotManuallyOff = true;
        }
        if (improvedSenseSkillSlot >= 0 && soulDutySkillSlot == improvedSenseSkillSlot)
        {
            soulDutySkillSlot = -1;
            soulDutySkillSlotManuallyOff = true;
        }
        if (improvedSenseSkillSlot >= 0 && reiatsuPressureSkillSlot == improvedSenseSkillSlot)
        {
            reiatsuPressureSkillSlot = -1;
            reiatsuPressureSkillSlotManuallyOff = true;
        }
        if (improvedSenseSkillSlot >= 0 && ceroSkillSlot == improvedSenseSkillSlot)
        {
            ceroSkillSlot = -1;
            ceroSkillSlotManuallyOff = true;
        }
        if (improvedSenseSkillSlot >= 0 && visualizationSkillSlot == improvedSenseSkillSlot)
        {
            visualizationSkillSlot = -1;
            visualizationSkillSlotManuallyOff = true;
        }
    }

    public static int getImprovedSenseSlot()
    {
        return improvedSenseSkillSlot;
    }

    /**
     * Reiatsu Pressure slot setter. A negative argument records a deliberate clear, while any
     * valid slot takes over from whichever ability held it.
     */
    public static void setReiatsuPressureSlot(int slot)
    {
        reiatsuPressureSkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        reiatsuPressureSkillSlotManuallyOff = slot < 0;
        if (reiatsuPressureSkillSlot >= 0 && gargantaSkillSlot == reiatsuPressureSkillSlot)
        {
            gargantaSkillSlot = -1;
            gargantaSkillSlotManuallyOff = true;
        }
        if (reiatsuPressureSkillSlot >= 0 && soulDutySkillSlot == reiatsuPressureSkillSlot)
        {
            soulDutySkillSlot = -1;
            soulDutySkillSlotManuallyOff = true;
        }
        if (reiatsuPressureSkillSlot >= 0 && improvedSenseSkillSlot == reiatsuPressureSkillSlot)
        {
            improvedSenseSkillSlot = -1;
            improvedSenseSkillSlotManuallyOff = true;
        }
        if (reiatsuPressureSkillSlot >= 0 && ceroSkillSlot == reiatsuPressureSkillSlot)
        {
            ceroSkillSlot = -1;
            ceroSkillSlotManuallyOff = true;
        }
        if (reiatsuPressureSkillSlot >= 0 && visualizationSkillSlot == reiatsuPressureSkillSlot)
        {
            visualizationSkillSlot = -1;
            visualizationSkillSlotManuallyOff = true;
        }
    }

    public static int getReiatsuPressureSlot()
    {
        return reiatsuPressureSkillSlot;
    }

    /**
     * Cero slot setter. handleCeroKey reads the resulting field on every tick, so a change takes
     * effect on the next tick; a charge in progress on the old key keeps its state until that
     * key's release is seen.
     */
    public static void setCeroSlot(int slot)
    {
        ceroSkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        ceroSkillSlotManuallyOff = slot < 0;
        if (ceroSkillSlot >= 0 && gargantaSkillSlot == ceroSkillSlot)
        {
            gargantaSkillSlot = -1;
            gargantaSkillSlotManuallyOff = true;
        }
        if (ceroSkillSlot >= 0 && soulDutySkillSlot == ceroSkillSlot)
        {
            soulDutySkillSlot = -1;
            soulDutySkillSlotManuallyOff = true;
        }
        if (ceroSkillSlot >= 0 && improvedSenseSkillSlot == ceroSkillSlot)
        {
            improvedSenseSkillSlot = -1;
            improvedSenseSkillSlotManuallyOff = true;
        }
        if (ceroSkillSlot >= 0 && reiatsuPressureSkillSlot == ceroSkillSlot)
        {
            reiatsuPressureSkillSlot = -1;
            reiatsuPressureSkillSlotManuallyOff = true;
        }
        if (ceroSkillSlot >= 0 && visualizationSkillSlot == ceroSkillSlot)
        {
            visualizationSkillSlot = -1;
            visualizationSkillSlotManuallyOff = true;
        }
    }

    public static int getCeroSlot()
    {
        return ceroSkillSlot;
    }

    /**
     * Visualization slot setter, following the same rules as the five others.
     */
    public static void setVisualizationSlot(int slot)
    {
        visualizationSkillSlot = slot < 0 ? -1 : Math.max(0, Math.min(SKILL_KEYS.length - 2, slot));
        visualizationSkillSlotManuallyOff = slot < 0;
        if (visualizationSkillSlot >= 0 && gargantaSkillSlot == visualizationSkillSlot)
        {
            gargantaSkillSlot = -1;
            gargantaSkillSlotManuallyOff = true;
        }
        if (visualizationSkillSlot >= 0 && soulDutySkillSlot == visualizationSkillSlot)
        {
            soulDutySkillSlot = -1;
            soulDutySkillSlotManuallyOff = true;
        }
        if (visualizationSkillSlot >= 0 && improvedSenseSkillSlot == visualizationSkillSlot)
        {
            improvedSenseSkillSlot = -1;
            improvedSenseSkillSlotManuallyOff = true;
        }
        if (visualizationSkillSlot >= 0 && reiatsuPressureSkillSlot == visualizationSkillSlot)
        {
            reiatsuPressureSkillSlot = -1;
            reiatsuPressureSkillSlotManuallyOff = true;
        }
        if (visualizationSkillSlot >= 0 && ceroSkillSlot == visualizationSkillSlot)
        {
            ceroSkillSlot = -1;
            ceroSkillSlotManuallyOff = true;
        }
    }

    public static int getVisualizationSlot()
    {
        return visualizationSkillSlot;
    }

    /**
     * Gives each ability the profile grants a slot, if it has none and was not cleared on purpose.
     * The order is Garganta, Konso, Sense, Reiatsu Pressure, Cero, Visualization, and each call to
     * firstFreeSkillSlot sees the slots taken before it. A fresh profile with only Garganta and
     * Cero gets Garganta in 0 and Cero in 1. renderSkillHud calls this every frame.
     */
    public static void ensureSkillSlots(WelridorProfile profile)
    {
        if (profile == null || !profile.isCreated())
        {
            return;
        }
        if (hasGargantaSkill(profile) && gargantaSkillSlot < 0 && !gargantaSkillSlotManuallyOff)
        {
            setGargantaSlot(firstFreeSkillSlot());
        }
        if (hasSoulDuty(profile) && soulDutySkillSlot < 0 && !soulDutySkillSlotManuallyOff)
        {
            setSoulDutySlot(firstFreeSkillSlot());
        }
        if (hasImprovedSense(profile) && improvedSenseSkillSlot < 0 && !improvedSenseSkillSlotManuallyOff)
        {
            setImprovedSenseSlot(firstFreeSkillSlot());
        }
        if (hasReiatsuPressure(profile) && reiatsuPressureSkillSlot < 0 && !reiatsuPressureSkillSlotManuallyOff)
        {
            setReiatsuPressureSlot(firstFreeSkillSlot());
        }
        if (profile.hasCero() && ceroSkillSlot < 0 && !ceroSkillSlotManuallyOff)
        {
            setCeroSlot(firstFreeSkillSlot());
        }
        if (hasVisualization(profile) && visualizationSkillSlot < 0 && !visualizationSkillSlotManuallyOff)
        {
            setVisualizationSlot(firstFreeSkillSlot());
        }
    }

    /**
     * A slot outside the label table falls back to the first label rather than throwing.
     */
    private static String skillSlotKeyLabel(int slot)
    {
        return slot >= 0 && slot < SKILL_KEY_LABELS.length ? SKILL_KEY_LABELS[slot] : "Z";
    }

    /**
     * Empty at zero or below. Under 40 ticks it shows tenths: 30 ticks gives " 1.5s". From 40 up
     * it shows whole seconds rounded up: 41 ticks gives (41 + 19) / 20 = 3, " 3s".
     */
    private static String cooldownSuffix(int ticks)
    {
        if (ticks <= 0)
        {
            return "";
        }
        if (ticks < 40)
        {
            return " " + String.format(Locale.ROOT, "%.1fs", ticks / 20.0F);
        }
        return " " + ((ticks + 19) / 20) + "s";
    }

    /**
     * Konso needs the Shinigami race and skill (3, 0) unlocked. A null profile gives false here,
     * as in the other has-checks.
     */
    private static boolean hasSoulDuty(WelridorProfile profile)
    {
        return profile != null && "Shinigami".equals(profile.getRace()) && profile.isSkillUnlocked(3, 0);
    }

    private static boolean hasImprovedSense(WelridorProfile profile)
    {
        return profile != null && profile.hasImprovedSense();
    }

    private static boolean hasReiatsuPressure(WelridorProfile profile)
    {
        return profile != null && profile.hasReiatsuPressure();
    }

    private static boolean hasVisualization(WelridorProfile profile)
    {
        return profile != null && profile.hasVisualization();
    }

    /**
     * Reads the synced zanpakuto tag: the shikai counts once Mastery reaches 500 and Revealed is
     * set.
     */
    private static boolean hasShikaiKey()
    {
        return ClientZanpakutoSync.get().m_128451_("Mastery") >= 500 && ClientZanpakutoSync.get().m_128471_("Revealed");
    }

    /**
     * False when f_91074_ is null; otherwise any non-blank fullbring type for that entity's
     * m_20148_() counts.
     */
    private static boolean hasFullbringKey()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null)
        {
            return false;
        }
        ClientFullbringSync.State s = ClientFullbringSync.get(minecraft.f_91074_.m_20148_());
        return !s.type().isBlank();
    }

    /**
     * Gates slot 7: either source makes the release slot light up and fire.
     */
    private static boolean hasTransformationKey()
    {
        return hasShikaiKey() || hasFullbringKey();
    }

    /**
     * Only two fullbring types get short names. Any other type, or a shikai with no fullbring,
     * reads "Transformation". transformationLabelColor makes the same checks in the same order, so
     * the name and colour stay paired.
     */
    private static String transformationName()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null)
        {
            ClientFullbringSync.State s = ClientFullbringSync.get(minecraft.f_91074_.m_20148_());
            if ("Brazo Izquierdo del Diablo".equals(s.type()))
            {
                return "Brazo";
            }
            if ("Book of the End".equals(s.type()))
            {
                return "Book";
            }
        }
        return "Transformation";
    }

    private static int transformationLabelColor()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null)
        {
            ClientFullbringSync.State s = ClientFullbringSync.get(minecraft.f_91074_.m_20148_());
            if ("Brazo Izquierdo del Diablo".equals(s.type()))
            {
                return 0xFFFF7AD9;
            }
            if ("Book of the End".equals(s.type()))
            {
                return 0xFF73FF9A;
            }
        }
        return 0xFFB982FF;
    }

    private static void drawReleaseIcon(GuiGraphics graphics, int x, int y)
    {
        int iconColor = transformationLabelColor();
        graphics.m_280509_(x - 1, y - 7, x + 2, y + 8, iconColor);
        graphics.m_280509_(x - 6, y - 1, x + 7, y + 2, iconColor);
        graphics.m_280509_(x - 4, y - 4, x - 2, y - 2, 0xFFFFECA0);
        graphics.m_280509_(x + 3, y + 3, x + 5, y + 5, 0xFFFFECA0);
    }

    /**
     * Passes a 16x16 draw size with a 64x64 region and texture size, so each icon file is read
     * whole and scaled down.
     */
    private static void drawSkillIconTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y)
    {
        graphics.m_280411_(texture, x, y, 16, 16, 0.0F, 0.0F, 64, 64, 64, 64);
    }

    private static void drawGargantaIcon(GuiGraphics graphics, int x, int y)
    {
        graphics.m_280509_(x - 6, y - 7, x + 5, y - 5, 0xFF05080E);
        graphics.m_280509_(x - 8, y - 5, x + 7, y - 2, 0xFF05080E);
        graphics.m_280509_(x - 7, y - 2, x + 8, y + 2, 0xFF05080E);
        graphics.m_280509_(x - 5, y + 2, x + 6, y + 5, 0xFF05080E);
        graphics.m_280509_(x - 2, y + 5, x + 3, y + 7, 0xFF05080E);
        graphics.m_280509_(x - 6, y - 3, x - 3, y - 1, 0xFF40DFFF);
        graphics.m_280509_(x + 2, y - 2, x + 5, y, 0xFF40DFFF);
        graphics.m_280509_(x - 1, y + 2, x + 2, y + 4, 0xFF7D48FF);
    }

    private static void drawClosedEyeIcon(GuiGraphics graphics, int x, int y, int color)
    {
        graphics.m_280509_(x - 7, y - 1, x - 5, y + 1, color);
        graphics.m_280509_(x - 5, y, x - 2, y + 2, color);
        graphics.m_280509_(x - 2, y + 1, x + 3, y + 3, color);
        graphics.m_280509_(x + 3, y, x + 6, y + 2, color);
        graphics.m_280509_(x + 6, y - 1, x + 8, y + 1, color);
        graphics.m_280509_(x - 1, y - 4, x + 1, y - 2, 0xFF7CB7FF);
        graphics.m_280509_(x - 5, y + 4, x - 3, y + 6, 0xFF7CB7FF);
        graphics.m_280509_(x + 4, y + 4, x + 6, y + 6, 0xFF7CB7FF);
    }

    private static void drawPressureIcon(GuiGraphics graphics, int x, int y)
    {
        graphics.m_280509_(x - 2, y - 2, x + 3, y + 3, 0xFFFFD43A);
        graphics.m_280509_(x - 7, y - 1, x - 5, y + 2, 0xFFFF7A38);
        graphics.m_280509_(x + 6, y - 1, x + 8, y + 2, 0xFFFF7A38);
        graphics.m_280509_(x - 1, y - 8, x + 2, y - 6, 0xFFFFFFA8);
        graphics.m_280509_(x - 1, y + 7, x + 2, y + 9, 0xFFFFFFA8);
        graphics.m_280509_(x - 8, y - 8, x - 6, y - 6, 0xFFB982FF);
        graphics.m_280509_(x + 7, y + 7, x + 9, y + 9, 0xFFB982FF);
    }

    private static void drawCeroIcon(GuiGraphics graphics, int x, int y)
    {
        graphics.m_280509_(x - 2, y - 2, x + 3, y + 3, 0xFFFF4A6A);
        graphics.m_280509_(x - 7, y - 1, x - 4, y + 2, 0xFFFFB3C0);
        graphics.m_280509_(x + 4, y - 1, x + 8, y + 2, 0xFFFFB3C0);
        graphics.m_280509_(x - 1, y - 8, x + 2, y - 4, 0xFFFF6E86);
        graphics.m_280509_(x - 1, y + 4, x + 2, y + 9, 0xFFFF6E86);
    }

    private static void drawVisualizationIcon(GuiGraphics graphics, int x, int y)
    {
        graphics.m_280509_(x - 7, y - 7, x + 8, y + 8, 0xFF07131D);
        graphics.m_280509_(x - 6, y - 6, x + 7, y - 4, 0xFF73E6FF);
        graphics.m_280509_(x - 6, y + 5, x + 7, y + 7, 0xFF73E6FF);
        graphics.m_280509_(x - 6, y - 4, x - 4, y + 5, 0xFF73E6FF);
        graphics.m_280509_(x + 5, y - 4, x + 7, y + 5, 0xFF73E6FF);
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, 0xFFFFECA0);
        graphics.m_280509_(x - 1, y - 6, x + 2, y - 3, 0xFFA8D8FF);
        graphics.m_280509_(x - 1, y + 4, x + 2, y + 7, 0xFFA8D8FF);
        graphics.m_280509_(x - 6, y - 1, x - 3, y + 2, 0xFFA8D8FF);
        graphics.m_280509_(x + 4, y - 1, x + 7, y + 2, 0xFFA8D8FF);
    }

    /**
     * Shows shikai time when ClientShikaiSync reports a positive duration and maximum. Otherwise
     * it falls back to the fullbring state in that form's colour, and draws nothing if neither is
     * running. The 38-pixel bar fills from the bottom: 300 of 600 ticks gives round(38 x 0.5) = 19
     * pixels and the label (300 + 19) / 20 = 15s.
     */
    private static void renderShikaiBar(GuiGraphics graphics, Minecraft minecraft, int x, int y)
    {
        int active = ClientShikaiSync.ticks();
        int max = ClientShikaiSync.maxTicks();
        int color = 0xFFB982FF;
        if (minecraft.f_91074_ != null && (active <= 0 || max <= 0))
        {
            ClientFullbringSync.State s = ClientFullbringSync.get(minecraft.f_91074_.m_20148_());
            active = s.ticks();
            max = s.maxTicks();
            color = transformationLabelColor();
        }
        if (active <= 0 || max <= 0)
        {
            return;
        }

        int width = 8;
        int height = 38;
        int filled = Math.max(0, Math.min(height, Math.round(height * (active / (float) max))));
        graphics.m_280509_(x, y, x + width, y + height + 2, 0xAA050910);
        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + height + 1, 0xFF120720);
        graphics.m_280509_(x + 2, y + 1 + (height - filled), x + width - 2, y + height + 1, color);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(((active + 19) / 20) + "s"), x + 12, y + 14, color, false);
    }

    /**
     * Either the Hollow or the Shinigami form of Garganta counts.
     */
    private static boolean hasGargantaSkill(WelridorProfile profile)
    {
        return profile != null && (profile.hasGarganta() || profile.hasShinigamiGarganta());
    }

    /**
     * Stacks the optional HP bar and the Reiatsu bar at the bottom left, starting 80 pixels above
     * the bottom edge, then draws the posture bar. With HP hidden, the Reiatsu bar moves up into
     * the HP bar's place.
     */
    private static void renderResourceBars(GuiGraphics graphics, int screenWidth, int screenHeight)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        WelridorProfile profile = ClientProfileSync.getProfile();

        if (!RevivalClientConfig.showResourceBars() || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || profile == null || !profile.isCreated())
        {
            return;
        }

        int x = 10;
        int y = screenHeight - 80;
        int offset = 0;

        if (RevivalClientConfig.showHpBar())
        {
            // HP is kept at or above 0, and max HP at or above 1, so this bar's ratio never
            // divides by zero.
            int hp = Math.max(0, Math.round(minecraft.f_91074_.m_21223_()));
            int maxHp = Math.max(1, Math.round(minecraft.f_91074_.m_21233_()));
            renderBar(graphics, minecraft, "HP", hp, maxHp, x, y, 0xFFFF3F4F, 0xFFFFB6BF);
            offset = 22;
        }

        // The profile's values are passed into ClientResourceSync, and the bar shows whatever it
        // returns.
        renderBar(graphics, minecraft, "Reiatsu", ClientResourceSync.currentReiatsu(profile.getCurrentReiatsu()), ClientResourceSync.maxReiatsu(profile.getMaxReiatsu()), x, y + offset, 0xFF26D6FF, 0xFFB8F7FF);
        renderPostureBar(graphics, screenWidth, screenHeight);
    }

    /**
     * Hidden while posture is zero, unless the block key is held during a combat countdown;
     * holding block in combat therefore shows an empty bar. A posture of 30 out of 100 fills
     * round(92 x 0.3) = 28 of 92 pixels.
     */
    private static void renderPostureBar(GuiGraphics graphics, int screenWidth, int screenHeight)
    {
        int posture = ClientCombatSync.getPosture();
        if (posture <= 0 && (!isBlockKeyDown() || ClientCombatSync.getRemainingTicks() <= 0))
        {
            return;
        }

        int max = ClientCombatSync.getMaxPosture();
        int width = 92;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 58;
        int filled = Math.max(0, Math.min(width, Math.round(width * (posture / (float) max))));
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + 6, 0xAA050910);
        graphics.m_280509_(x, y, x + width, y + 4, 0xFF211B05);
        graphics.m_280509_(x, y, x + filled, y + 4, 0xFFFFD43A);
        graphics.m_280509_(x, y, x + Math.max(0, filled - 8), y + 1, 0xFFFFFFA8);
    }

    /**
     * Fills width x value/max, clamped to 0..106, or 0 when max is not positive: 50 of 200 gives
     * round(26.5) = 27 pixels. The highlight strip along the top is 10 pixels shorter than the
     * fill. The numbers are drawn to the right of the bar.
     */
    private static void renderBar(GuiGraphics graphics, Minecraft minecraft, String label, int value, int max, int x, int y, int fillColor, int labelColor)
    {
        int width = 106;
        int height = 8;
        int filled = max <= 0 ? 0 : Math.max(0, Math.min(width, Math.round(width * (value / (float) max))));

        graphics.m_280509_(x - 2, y - 12, x + width + 28, y + height + 5, 0xAA070A12);
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF101822);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF07111A);
        graphics.m_280509_(x, y, x + filled, y + height, fillColor);
        graphics.m_280509_(x, y, x + Math.max(0, filled - 10), y + 2, labelColor);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(label), x, y - 10, 0xFFE8FBFF, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(value + "/" + max), x + width + 5, y - 1, labelColor, false);
    }

    /**
     * Skipped when the config does not replace the crosshair, when f_92062_ is set, when any
     * screen is open, or when m_92176_().m_90613_() holds. onRenderGuiOverlayPre cancels the
     * vanilla crosshair under the same config flag, so the two are never drawn together.
     */
    private static void renderRevivalCrosshair(GuiGraphics graphics, int screenWidth, int screenHeight)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!RevivalClientConfig.replaceVanillaCrosshair() || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null || minecraft.f_91066_.m_92176_().m_90613_())
        {
            return;
        }

        int x = screenWidth / 2;
        int y = screenHeight / 2;
        int outline = 0xAA02060A;
        int cyan = 0xFF35D9FF;
        int gold = 0xFFFFECA0;
        int white = 0xFFEAF6FF;

        // Dark outlines are drawn first and coloured marks on top. Each cyan arm stops one pixel
        // short of its outline's outer tip, leaving a dark cap.
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, outline);
        graphics.m_280509_(x, y, x + 1, y + 1, white);
        graphics.m_280509_(x - 12, y, x - 5, y + 1, outline);
        graphics.m_280509_(x + 6, y, x + 13, y + 1, outline);
        graphics.m_280509_(x, y - 12, x + 1, y - 5, outline);
        graphics.m_280509_(x, y + 6, x + 1, y + 13, outline);
        graphics.m_280509_(x - 11, y, x - 5, y + 1, cyan);
        graphics.m_280509_(x + 6, y, x + 12, y + 1, cyan);
        graphics.m_280509_(x, y - 11, x + 1, y - 5, cyan);
        graphics.m_280509_(x, y + 6, x + 1, y + 12, cyan);
        graphics.m_280509_(x - 4, y - 4, x - 2, y - 2, gold);
        graphics.m_280509_(x + 3, y - 4, x + 5, y - 2, gold);
        graphics.m_280509_(x - 4, y + 3, x - 2, y + 5, gold);
        graphics.m_280509_(x + 3, y + 3, x + 5, y + 5, gold);
    }

    /**
     * Every layer location that addPlayerLayers looks up is registered here with the factory that
     * builds it.
     */
    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event)
    {
        event.registerLayerDefinition(HollowPlayerModel.BODY_LAYER, HollowPlayerModel::createBodyLayer);
        event.registerLayerDefinition(HollowPlayerModel.BONE_LAYER, HollowPlayerModel::createBoneLayer);
        event.registerLayerDefinition(HollowPlayerModel.EYE_LAYER, HollowPlayerModel::createEyeLayer);
        event.registerLayerDefinition(HollowPlayerModel.GILLIAN_BODY_LAYER, HollowPlayerModel::createGillianBodyLayer);
        event.registerLayerDefinition(HollowPlayerModel.GILLIAN_BONE_LAYER, HollowPlayerModel::createGillianBoneLayer);
        event.registerLayerDefinition(HollowPlayerModel.GILLIAN_EYE_LAYER, HollowPlayerModel::createGillianEyeLayer);
        event.registerLayerDefinition(HollowPlayerModel.ADJUCHA_BODY_LAYER, HollowPlayerModel::createAdjuchaBodyLayer);
        event.registerLayerDefinition(HollowPlayerModel.ADJUCHA_BONE_LAYER, HollowPlayerModel::createAdjuchaBoneLayer);
        event.registerLayerDefinition(HollowPlayerModel.ADJUCHA_EYE_LAYER, HollowPlayerModel::createAdjuchaEyeLayer);
        event.registerLayerDefinition(HollowPlayerModel.VASTO_BODY_LAYER, HollowPlayerModel::createVastoBodyLayer);
        event.registerLayerDefinition(HollowPlayerModel.VASTO_BONE_LAYER, HollowPlayerModel::createVastoBoneLayer);
        event.registerLayerDefinition(HollowPlayerModel.VASTO_EYE_LAYER, HollowPlayerModel::createVastoEyeLayer);
        event.registerLayerDefinition(ShinigamiRobesPlayerModel.ROBES_LAYER, ShinigamiRobesPlayerModel::createRobesLayer);
        event.registerLayerDefinition(LostSoulPlayerLayer.LAYER, LostSoulPlayerLayer::createLayer);
        event.registerLayerDefinition(FullbringArmModel.LAYER, FullbringArmModel::createLayer);
        event.registerLayerDefinition(FemaleBodyModel.LAYER, FemaleBodyModel::createLayer);
    }

    /**
     * Adds the mod's render layers to every player skin renderer. With geckolib loaded, the hollow
     * forms come from GeckoClientCompat.addHollowLayer, and none of the four HollowPlayerLayer
     * variants are added. Without it, one HollowPlayerLayer per form is added, with index 0 to 3.
     */
    private static void addPlayerLayers(EntityRenderersEvent.AddLayers event)
    {
        for (String skin : event.getSkins())
        {
            PlayerRenderer renderer = event.getPlayerSkin(skin);
            if (renderer != null)
            {
                if (ModList.get().isLoaded("geckolib"))
                {
                    GeckoClientCompat.addHollowLayer(renderer);
                }
                else
                {
                    renderer.m_115326_(new HollowPlayerLayer(
                        renderer,
                        event.getEntityModels().m_171103_(HollowPlayerModel.BODY_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.BONE_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.EYE_LAYER),
                        0
                    ));
                    renderer.m_115326_(new HollowPlayerLayer(
                        renderer,
                        event.getEntityModels().m_171103_(HollowPlayerModel.GILLIAN_BODY_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.GILLIAN_BONE_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.GILLIAN_EYE_LAYER),
                        1
                    ));
                    renderer.m_115326_(new HollowPlayerLayer(
                        renderer,
                        event.getEntityModels().m_171103_(HollowPlayerModel.ADJUCHA_BODY_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.ADJUCHA_BONE_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.ADJUCHA_EYE_LAYER),
                        2
                    ));
                }
                // The Vasto layer uses the same geckolib condition in a separate check, so it
                // comes last among the hollow layers.
                if (!ModList.get().isLoaded("geckolib"))
                {
                    renderer.m_115326_(new HollowPlayerLayer(
                        renderer,
                        event.getEntityModels().m_171103_(HollowPlayerModel.VASTO_BODY_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.VASTO_BONE_LAYER),
                        event.getEntityModels().m_171103_(HollowPlayerModel.VASTO_EYE_LAYER),
                        3
                    ));
                }
                // These five layers are added whether or not geckolib is loaded, in this order
                // after the hollow layers.
                renderer.m_115326_(new ShinigamiRobesPlayerLayer(
                    renderer,
                    event.getEntityModels().m_171103_(ShinigamiRobesPlayerModel.ROBES_LAYER)
                ));
                renderer.m_115326_(new LostSoulPlayerLayer(
                    renderer,
                    event.getEntityModels().m_171103_(LostSoulPlayerLayer.LAYER)
                ));
                renderer.m_115326_(new FullbringArmLayer(
                    renderer,
                    event.getEntityModels().m_171103_(FullbringArmModel.LAYER)
                ));
                renderer.m_115326_(new MarkFaceLayer(renderer));
                renderer.m_115326_(new FemaleBodyLayer(renderer, event.getEntityModels().m_171103_(FemaleBodyModel.LAYER)));
            }
        }
    }

    /**
     * Runs once per client tick at END, and the order of its steps matters. Combat sync and
     * cooldowns tick first, then Cero charging, animations and the one-time key cleanup. The
     * profile key is handled next, and opening a screen from it returns before the soul chain,
     * inner world, skill and block keys are read that tick.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Skipping the START phase means each counter moves exactly one step per tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        ClientCombatSync.tick();
        // Counters stop at zero, so the 200 set by a Garganta use reads 0 again 200 ticks later.
        if (localGargantaCooldownTicks > 0)
        {
            localGargantaCooldownTicks--;
        }
        if (localImprovedSenseCooldownTicks > 0)
        {
            localImprovedSenseCooldownTicks--;
        }
        if (localReiatsuPressureCooldownTicks > 0)
        {
            localReiatsuPressureCooldownTicks--;
        }
        if (localCeroCooldownTicks > 0)
        {
            localCeroCooldownTicks--;
        }
        if (localVisualizationCooldownTicks > 0)
        {
            localVisualizationCooldownTicks--;
        }
        // Runs before the screen checks below and resets its own charge state whenever a screen is
        // open.
        handleCeroKey();
        // Every AbstractClientPlayer returned by f_91073_.m_6907_() is ticked, not just the local
        // one.
        if (ModList.get().isLoaded("playeranimator") && Minecraft.m_91087_().f_91073_ != null)
        {
            for (AbstractClientPlayer player : Minecraft.m_91087_().f_91073_.m_6907_())
            {
                PlayerAnimatorCompat.tick(player);
            }
        }
        // Called every tick, but does its work only on the first.
        clearVanillaSwapHandsKeyConflict();

        Minecraft minecraft = Minecraft.m_91087_();
        // While a setup screen is open, profile key presses are drained so they do not stay queued
        // to replace that screen.
        if (minecraft.f_91080_ instanceof CharacterCreationScreen || minecraft.f_91080_ instanceof HollowTypeSelectionScreen)
        {
            while (OPEN_PROFILE_KEY.m_90859_())
            {
                // discard presses while a setup screen is open
            }
        }
        else
        {
            while (OPEN_PROFILE_KEY.m_90859_())
            {
                WelridorProfile profile = ClientProfileSync.getProfile();

                // With no synced profile yet, the press is dropped and the tick ends.
                if (profile == null)
                {
                    return;
                }

                // A profile that is not created yet always goes to character creation first.
                if (!profile.isCreated())
                {
                    Minecraft.m_91087_().m_91152_(new CharacterCreationScreen(profile.getName()));
                    return;
                }

                // When Screen.m_96638_() is true and canRemoveMask allows it, the mask removal is
                // sent instead of opening a screen; continue goes on draining presses in the same
                // tick.
                if (Screen.m_96638_() && profile.canRemoveMask())
                {
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundRemoveMaskPacket());
                    continue;
                }

                // A Hollow that is not an Arrancar, is at stage 0 and has not picked a type gets
                // the type selection screen instead of the profile.
                if (profile.isHollow()
                    && !profile.isArrancar()
                    && profile.getHollowStage() == 0
                    && !profile.isHollowTypeSelected())
                {
                    Minecraft.m_91087_().m_91152_(new HollowTypeSelectionScreen(profile));
                }
                else
                {
                    Minecraft.m_91087_().m_91152_(new ProfileScreen(profile));
                }
                // Only the first press opens a screen, and this return also skips the rest of this
                // tick's key handling.
                return;
            }

            // With no f_91074_ or with any screen open, no action keys are read. If block was last
            // reported on, an off state is sent so the server does not keep it on while a screen
            // is up.
            if (minecraft.f_91074_ == null || minecraft.f_91080_ != null)
            {
                if (wasBlocking && minecraft.f_91074_ != null)
                {
                    wasBlocking = false;
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundBlockStatePacket(false));
                }
                return;
            }

            WelridorProfile profile = ClientProfileSync.getProfile();
            // This is re-applied on every tick the condition holds, so any change to f_92090_ in
            // between is undone on the next tick.
            if (profile != null && profile.isCreated() && profile.isGillian() && !profile.isArrancar())
            {
                minecraft.f_91066_.f_92090_.m_7249_(false);
            }

            // Each while loop drains every queued click, so several presses within one tick each
            // send their own packet.
            while (SOUL_CHAIN_KEY.m_90859_())
            {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundBreakSoulChainPacket());
            }
            while (INNER_WORLD_KEY.m_90859_())
            {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundInnerWorldPacket());
            }
            // Slots are handled in order 0 to 7, each through its own key.
            for (int i = 0; i < SKILL_KEYS.length; i++)
            {
                handleSkillKey(SKILL_KEYS[i], i);
            }

            // The held state is polled and sent only when it changes, so holding the key sends one
            // true and releasing it sends one false.
            boolean blocking = BLOCK_KEY.m_90857_();
            if (blocking != wasBlocking)
            {
                wasBlocking = blocking;
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundBlockStatePacket(blocking));
            }
        }
    }

    /**
     * If f_92093_ still uses the same key code as BLOCK_KEY's default, it is unbound, and
     * KeyMapping.m_90854_() is called after the binding changes. The flag is set whether or not
     * anything changed, so the check happens once and later bindings chosen by the user are kept.
     */
    private static void clearVanillaSwapHandsKeyConflict()
    {
        if (vanillaSwapHandsKeyCleared)
        {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_ != null
            && minecraft.f_91066_.f_92093_ != null
            && minecraft.f_91066_.f_92093_.getKey().m_84873_() == 70)
        {
            minecraft.f_91066_.f_92093_.m_90848_(InputConstants.f_84822_);
            KeyMapping.m_90854_();
        }
        vanillaSwapHandsKeyCleared = true;
    }

    /**
     * Takes over the attack input when it is not aimed at a block. Hits cycle 1 to 4, and a gap
     * over 28 ticks restarts at 1. Hits 1 to 3 lock input for 11 ticks and hit 4 for 45. Presses
     * at 100, 111, 122 and 133 give hits 1 to 4. The next press is accepted at 178 or later, and
     * since that gap exceeds 28 it counts as hit 1.
     */
    @SubscribeEvent
    public void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event)
    {
        if (!event.isAttack())
        {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null)
        {
            return;
        }

        // Attacks aimed at a block keep the vanilla behaviour untouched.
        if (minecraft.f_91077_ != null && minecraft.f_91077_.m_6662_() == HitResult.Type.BLOCK)
        {
            return;
        }

        // Cancelled before the cooldown check, so presses during the lockout also do nothing
        // locally.
        event.setSwingHand(false);
        event.setCanceled(true);

        // Both lockout and combo timing use this level time, so every comparison is in game ticks.
        long now = minecraft.f_91074_.m_9236_().m_46467_();
        if (now < nextClientM1AttackTick)
        {
            return;
        }

        if (now - lastClientM1AttackTick > CLIENT_M1_COMBO_RESET_TICKS)
        {
            clientM1ComboIndex = 0;
        }
        // Maps the previous index to the next hit: 0 becomes 1, 3 becomes 4, and 4 becomes 1.
        clientM1ComboIndex = clientM1ComboIndex % 4 + 1;
        int comboIndex = clientM1ComboIndex;
        lastClientM1AttackTick = now;
        nextClientM1AttackTick = now + (comboIndex == 4 ? CLIENT_M1_FINISHER_COOLDOWN_TICKS : CLIENT_M1_LIGHT_COOLDOWN_TICKS);

        if (ModList.get().isLoaded("playeranimator"))
        {
            PlayerAnimatorCompat.playM1(minecraft.f_91074_, comboIndex);
        }
        // Resetting after the finisher makes the next hit number 1 even inside the reset window.
        if (comboIndex == 4)
        {
            clientM1ComboIndex = 0;
        }
        // The packet carries no combo index; the index here only picks the local animation and
        // lockout.
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundM1AttackPacket());
    }

    /**
     * Reports whether the block key is held right now; renderPostureBar reads it as well as
     * onClientTick.
     */
    public static boolean isBlockKeyDown()
    {
        return BLOCK_KEY.m_90857_();
    }

    /**
     * Drains every queued click of one skill key and handles each by the first matching case. An
     * ability matches when its slot field equals this slot and it is either forced here or granted
     * by the profile. Garganta, Sense, Reiatsu Pressure and Visualization skip the press while
     * their cooldown runs, and after sending set it to 200, 30, 3600 and 100 ticks. Konso and the
     * release have no local cooldown, and an empty slot ignores the click.
     */
    private static void handleSkillKey(KeyMapping key, int slot)
    {
        while (key.m_90859_())
        {
            WelridorProfile profile = ClientProfileSync.getProfile();
            // Slot 7 has no forced entry, so the release slot can never be taken by a forced
            // ability.
            String forcedSkill = slot >= 0 && slot < FORCED_SKILL_SLOTS.length ? FORCED_SKILL_SLOTS[slot] : null;
            if (("Garganta".equals(forcedSkill) || hasGargantaSkill(profile)) && gargantaSkillSlot == slot)
            {
                if (localGargantaCooldownTicks > 0)
                {
                    continue;
                }
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseGargantaPacket());
                localGargantaCooldownTicks = 200;
            }
            else if (("Konso".equals(forcedSkill) || hasSoulDuty(profile)) && soulDutySkillSlot == slot)
            {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseSoulDutyPacket());
            }
            else if (("ImprovedSense".equals(forcedSkill) || hasImprovedSense(profile)) && improvedSenseSkillSlot == slot)
            {
                if (localImprovedSenseCooldownTicks > 0)
                {
                    continue;
                }
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseImprovedSensePacket());
                localImprovedSenseCooldownTicks = 30;
            }
            else if (("ReiatsuPressure".equals(forcedSkill) || hasReiatsuPressure(profile)) && reiatsuPressureSkillSlot == slot)
            {
                if (localReiatsuPressureCooldownTicks > 0)
                {
                    continue;
                }
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseReiatsuPressurePacket());
                localReiatsuPressureCooldownTicks = 3600;
            }
            else if (("Cero".equals(forcedSkill) || profile != null && profile.hasCero()) && ceroSkillSlot == slot)
            {
                // Cero is charged and released in handleCeroKey
            }
            else if (("Visualization".equals(forcedSkill) || hasVisualization(profile)) && visualizationSkillSlot == slot)
            {
                if (localVisualizationCooldownTicks > 0)
                {
                    continue;
                }
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseVisualizationPacket());
                localVisualizationCooldownTicks = 100;
            }
            else if (slot == 7 && hasTransformationKey())
            {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundUseReleasePacket());
            }
        }
    }

    /**
     * Charges Cero while its slot key is held. On the tick the key goes down, a charge starts and
     * a start packet is sent, provided the cooldown is over. On the tick it comes up, the charge
     * length is sent and sets the cooldown: 40 ticks or more cost 800, 10 to 39 cost 240, shorter
     * ones 20, so a 25-tick hold gives 240. Without a usable slot, f_91074_ or f_91073_, or with a
     * screen open, both flags reset and no release is sent.
     */
    private static void handleCeroKey()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null || ceroSkillSlot < 0 || ceroSkillSlot >= SKILL_KEYS.length)
        {
            ceroKeyWasDown = false;
            ceroCharging = false;
            return;
        }

        WelridorProfile profile = ClientProfileSync.getProfile();
        String forcedSkill = ceroSkillSlot < FORCED_SKILL_SLOTS.length ? FORCED_SKILL_SLOTS[ceroSkillSlot] : null;
        boolean hasCero = "Cero".equals(forcedSkill) || profile != null && profile.hasCero();
        // Reads the held state each tick instead of queued clicks; handleSkillKey drains those
        // clicks for the Cero slot without acting on them.
        boolean down = hasCero && SKILL_KEYS[ceroSkillSlot].m_90857_();
        long now = minecraft.f_91073_.m_46467_();
        if (down && !ceroKeyWasDown)
        {
            if (localCeroCooldownTicks <= 0)
            {
                ceroCharging = true;
                ceroChargeStartTick = now;
                WelridorNetwork.CHANNEL.sendToServer(ServerboundUseCeroPacket.chargeStart());
            }
        }
        else if (!down && ceroKeyWasDown && ceroCharging)
        {
            // Math.max keeps the length at zero if now is below the start tick.
            int charged = (int) Math.max(0L, now - ceroChargeStartTick);
            WelridorNetwork.CHANNEL.sendToServer(ServerboundUseCeroPacket.release(charged));
            localCeroCooldownTicks = charged >= 40 ? 800 : charged >= 10 ? 240 : 20;
            ceroCharging = false;
        }

        // Stored on every call, including during cooldown. A press that began in cooldown cannot
        // start a charge until the key is released and pressed again.
        ceroKeyWasDown = down;
    }

    /**
     * Cancels the vanilla overlays the mod replaces. The crosshair goes whenever
     * replaceVanillaCrosshair is on. The hearts go only when resource bars, the HP bar and health
     * replacement are all on, so they stay whenever any one of those settings is off.
     */
    @SubscribeEvent
    public void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event)
    {
        if (event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type() && RevivalClientConfig.replaceVanillaCrosshair())
        {
            event.setCanceled(true);
        }

        if (event.getOverlay() == VanillaGuiOverlay.PLAYER_HEALTH.type() && RevivalClientConfig.showResourceBars() && RevivalClientConfig.showHpBar() && RevivalClientConfig.replaceVanillaHealth())
        {
            event.setCanceled(true);
        }
    }

    /**
     * Restyles boss bars whose name ends in "'s Spirit" and lets every other bar through
     * untouched. The vanilla bar is cancelled and the spacing to the next bar is set to 52. The
     * custom texture, fill and centred name are then drawn in its place.
     */
    @SubscribeEvent
    public void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event)
    {
        String name = event.getBossEvent().m_18861_().getString();
        if (!name.endsWith("'s Spirit"))
        {
            return;
        }

        event.setCanceled(true);
        event.setIncrement(52);

        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics graphics = event.getGuiGraphics();
        int texWidth = 192;
        int texHeight = 48;
        int x = (event.getWindow().m_85445_() - texWidth) / 2;
        // Kept at least 18 pixels from the top so the name drawn 11 pixels above it stays on
        // screen.
        int y = Math.max(18, event.getY() + 8);
        int fillX = x + 30;
        int fillY = y + 22;
        int fillWidth = 132;
        int fillHeight = 6;
        // Progress scales the 132-pixel fill, clamped to 0..132: 0.5 gives 66 pixels.
        int filled = Math.max(0, Math.min(fillWidth, Math.round(fillWidth * event.getBossEvent().m_142717_())));

        graphics.m_280411_(SPIRIT_BOSSBAR, x, y, texWidth, texHeight, 0.0F, 0.0F, 512, 128, 512, 128);
        graphics.m_280509_(fillX, fillY, fillX + filled, fillY + fillHeight, 0xFFE33148);
        graphics.m_280509_(fillX, fillY, fillX + Math.max(0, filled - 3), fillY + 2, 0xFFFF8A9A);

        int textWidth = minecraft.f_91062_.m_92895_(name);
        int textY = y - 11;
        // The name backing is centred on the window width, with 8 pixels of padding on each side
        // of the text.
        graphics.m_280509_((event.getWindow().m_85445_() - textWidth) / 2 - 8, textY - 2,
            (event.getWindow().m_85445_() + textWidth) / 2 + 8, textY + 11, 0x99030910);
        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(name), event.getWindow().m_85445_() / 2, textY, 0xFFEAF6FF);
    }

    /**
     * Every tooltip event is passed to WelridorWeaponStats.addTooltip with the stack and its line
     * list.
     */
    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event)
    {
        WelridorWeaponStats.addTooltip(event.getItemStack(), event.getToolTip());
    }
}
