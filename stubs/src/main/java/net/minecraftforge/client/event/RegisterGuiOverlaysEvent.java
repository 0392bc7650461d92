// Stand-in for Forge's RegisterGuiOverlaysEvent: not the real thing, only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private final ForgeGui gui;
    private final String namespace;

    public RegisterGuiOverlaysEvent(ForgeGui gui, String namespace) {
        this.gui = gui;
        this.namespace = namespace;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // Repeated ids are added again here; Forge rejects an already registered overlay id.
        gui.addAboveAll(new NamedGuiOverlay(new ResourceLocation(namespace, id), overlay));
    }
}
