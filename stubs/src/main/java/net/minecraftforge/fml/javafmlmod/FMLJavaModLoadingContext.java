// Stand-in for Forge's FMLJavaModLoadingContext: not the real thing, only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    // The bus of the mod-loading events (registries, attributes, configs, client setup ...).
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
