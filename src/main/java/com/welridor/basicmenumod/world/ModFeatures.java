/*
 * Declares six custom world-generation features under the "bleachrevival" namespace and connects
 * them to Forge registration. Each entry pairs a name with a supplier, so the feature objects are
 * built only when Forge runs the deferred registration that register sets up.
 */
package com.welridor.basicmenumod.world;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFeatures {
    /**
     * Every entry below is added to this single deferred register, which registers nothing until
     * register attaches it to an event bus.
     */
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "bleachrevival");

    /**
     * Each entry passes NoneFeatureConfiguration.f_67815_ as the codec, in line with the
     * NoneFeatureConfiguration type its RegistryObject declares.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HUECO_DUNE =
            FEATURES.register("hueco_dune", () -> new HuecoDuneFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HUECO_DEAD_TREE =
            FEATURES.register("hueco_dead_tree", () -> new HuecoDeadTreeFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HUECO_PILLAR =
            FEATURES.register("hueco_pillar", () -> new HuecoPillarFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HUECO_BONE_RIBS =
            FEATURES.register("hueco_bone_ribs", () -> new HuecoBoneRibsFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> MENOS_FOREST_TREE =
            FEATURES.register("menos_forest_tree", () -> new MenosForestTreeFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HUECO_SURFACE_CLEANER =
            FEATURES.register("hueco_surface_cleaner", () -> new HuecoSurfaceCleanerFeature(NoneFeatureConfiguration.f_67815_));

    private ModFeatures() {
    }

    /**
     * Must receive the bus on which Forge fires registry events, and before those events run;
     * otherwise no entry is registered and the RegistryObjects never resolve.
     */
    public static void register(IEventBus eventBus) {
        FEATURES.register(eventBus);
    }
}
