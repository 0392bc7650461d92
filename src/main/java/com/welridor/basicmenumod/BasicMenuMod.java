/*
 * Sets the mod up at load time. It registers a client and a server config spec and runs GeckoLib
 * setup only when that mod is installed. It then hands the mod event bus to the block, item,
 * entity and feature registries, sets up networking and puts a server event handler on the global
 * Forge bus. Client-only menu hooks come last, through DistExecutor, so a dedicated server does
 * not load the client classes.
 */
package com.welridor.basicmenumod;

import com.welridor.basicmenumod.client.ClientMenuEvents;
import com.welridor.basicmenumod.compat.GeckoLibCompat;
import com.welridor.basicmenumod.config.RevivalClientConfig;
import com.welridor.basicmenumod.config.RevivalServerConfig;
import com.welridor.basicmenumod.entity.ModEntities;
import com.welridor.basicmenumod.item.ModBlocks;
import com.welridor.basicmenumod.item.ModItems;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.server.WelridorServerEvents;
import com.welridor.basicmenumod.world.ModFeatures;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entrypoint: registers configs, content, networking and client hooks.
 */
@Mod(BasicMenuMod.MOD_ID)
public class BasicMenuMod {

    public static final String MOD_ID = "bleachrevival";

    public BasicMenuMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, RevivalClientConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, RevivalServerConfig.SPEC);

        // The compat class is only reached after this check, so GeckoLib classes are not touched
        // when that mod is absent.
        if (ModList.get().isLoaded("geckolib")) {
            GeckoLibCompat.initialize();
        }

        ModBlocks.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModItems.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModEntities.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModFeatures.register(FMLJavaModLoadingContext.get().getModEventBus());
        WelridorNetwork.register();
        MinecraftForge.EVENT_BUS.register(new WelridorServerEvents());

        // The nested supplier delays resolving ClientMenuEvents until the client side is
        // confirmed.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientMenuEvents::register);
    }

}
