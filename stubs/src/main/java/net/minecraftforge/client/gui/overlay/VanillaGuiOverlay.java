// Stand-in for Forge's VanillaGuiOverlay: not the real thing, only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

// The game's own HUD parts that the mod names; each draw is recorded as an "overlay" entry.
public enum VanillaGuiOverlay {
    /**
     * Only two of Forge's many vanilla overlays.
     */
    CROSSHAIR("crosshair"), PLAYER_HEALTH("player_health");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        this.type = new NamedGuiOverlay(location, (gui, graphics, partialTick, width, height) ->
                graphics.record("overlay", location.toString(), 0, 0, width, height, 0));
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
