// Stand-in for Forge's RegisterKeyMappingsEvent: not the real thing, only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    public void register(KeyMapping mapping) {
        KeyMapping.register(mapping);
    }
}
