/*
 * Registers six entity types under the bleachrevival namespace through a Forge DeferredRegister
 * and connects their attribute sets and spawn rules. Each RegistryObject holds a supplier that
 * builds its EntityType.Builder only when the register runs. That happens only after register
 * attaches the deferred register to the mod event bus. The two listeners added there later call
 * get() on the entries and use each mob class's static createAttributes and spawn predicate.
 */
package com.welridor.basicmenumod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@SuppressWarnings("null")
public final class ModEntities {

    /**
     * Every entry below is added to this register, and the id string passed to each m_20712_
     * repeats the same namespace and path.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bleachrevival");

    /**
     * The four hollow-type mobs use MobCategory.MONSTER, LOST_SOUL uses AMBIENT and INNER_SPIRIT
     * uses MISC; each builder is given two floats, an int and its id string.
     */
    public static final RegistryObject<EntityType<HollowMob>> HOLLOW = ENTITIES.register("hollow", () ->
            EntityType.Builder.m_20704_(HollowMob::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 2.25F)
                    .m_20702_(8)
                    .m_20712_("bleachrevival:hollow")
    );

    public static final RegistryObject<EntityType<GillianMob>> GILLIAN = ENTITIES.register("gillian", () ->
            EntityType.Builder.m_20704_(GillianMob::new, MobCategory.MONSTER)
                    .m_20699_(3.2F, 9.0F)
                    .m_20702_(12)
                    .m_20712_("bleachrevival:gillian")
    );

    public static final RegistryObject<EntityType<AdjuchaMob>> ADJUCHA = ENTITIES.register("adjucha", () ->
            EntityType.Builder.m_20704_(AdjuchaMob::new, MobCategory.MONSTER)
                    .m_20699_(1.05F, 2.65F)
                    .m_20702_(10)
                    .m_20712_("bleachrevival:adjucha")
    );

    public static final RegistryObject<EntityType<VastoLordeMob>> VASTO_LORDE = ENTITIES.register("vasto_lorde", () ->
            EntityType.Builder.m_20704_(VastoLordeMob::new, MobCategory.MONSTER)
                    .m_20699_(0.90F, 2.65F)
                    .m_20702_(10)
                    .m_20712_("bleachrevival:vasto_lorde")
    );

    public static final RegistryObject<EntityType<LostSoulMob>> LOST_SOUL = ENTITIES.register("lost_soul", () ->
            EntityType.Builder.m_20704_(LostSoulMob::new, MobCategory.AMBIENT)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20712_("bleachrevival:lost_soul")
    );

    public static final RegistryObject<EntityType<InnerSpiritMob>> INNER_SPIRIT = ENTITIES.register("inner_spirit", () ->
            EntityType.Builder.m_20704_(InnerSpiritMob::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20712_("bleachrevival:inner_spirit")
    );

    private ModEntities() {
    }

    /**
     * Must be called with the mod event bus; without this call neither the types nor their
     * attributes or spawn rules are registered.
     */
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
        modEventBus.addListener(ModEntities::registerAttributes);
        modEventBus.addListener(ModEntities::registerSpawnPlacements);
    }

    /**
     * Each type's builder comes from the static createAttributes of its own mob class, so an
     * attribute is changed in that class, not here; all six types declared above get an entry.
     */
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(HOLLOW.get(), com.welridor.basicmenumod.entity.HollowMob.createAttributes().m_22265_());
        event.put(GILLIAN.get(), com.welridor.basicmenumod.entity.GillianMob.createAttributes().m_22265_());
        event.put(ADJUCHA.get(), com.welridor.basicmenumod.entity.AdjuchaMob.createAttributes().m_22265_());
        event.put(VASTO_LORDE.get(), com.welridor.basicmenumod.entity.VastoLordeMob.createAttributes().m_22265_());
        event.put(LOST_SOUL.get(), com.welridor.basicmenumod.entity.LostSoulMob.createAttributes().m_22265_());
        event.put(INNER_SPIRIT.get(), com.welridor.basicmenumod.entity.InnerSpiritMob.createAttributes().m_22265_());
    }

    /**
     * Every entry uses ON_GROUND and MOTION_BLOCKING_NO_LEAVES with Operation.REPLACE, so the
     * predicate given here takes the place of any already registered for that type. Five types are
     * listed; INNER_SPIRIT has no entry.
     */
    private static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        event.register(HOLLOW.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                com.welridor.basicmenumod.entity.HollowMob::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);

        event.register(GILLIAN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                com.welridor.basicmenumod.entity.GillianMob::canGillianSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);

        event.register(ADJUCHA.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                com.welridor.basicmenumod.entity.AdjuchaMob::canAdjuchaSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);

        event.register(VASTO_LORDE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                com.welridor.basicmenumod.entity.VastoLordeMob::canVastoSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);

        event.register(LOST_SOUL.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                com.welridor.basicmenumod.entity.LostSoulMob::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
