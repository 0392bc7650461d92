/*
 * Declares the mod's items in one Forge DeferredRegister under the "bleachrevival" namespace, each
 * as a supplier that builds the item only when registration runs. Most entries call m_41487_(1)
 * and m_41486_() on their properties, while the block item and the spawn eggs use default
 * properties. register attaches both the register and a creative-tab listener to the mod event
 * bus. addCreativeItems then sorts the entries into two tabs.
 */
package com.welridor.basicmenumod.item;

import com.welridor.basicmenumod.entity.ModEntities;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Uses the same "bleachrevival" namespace as ModBlocks, so hueco_sand exists as a block and as
     * an item under one id.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "bleachrevival");

    public static final RegistryObject<Item> SHINIGAMI_ROBES = ITEMS.register("shinigami_robes", () ->
            new ArmorItem(ShinigamiArmorMaterial.INSTANCE, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> HOGYOKU = ITEMS.register("hogyoku", () ->
            new HogyokuItem(new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> SOUL_PHONE = ITEMS.register("soul_phone", () ->
            new SoulPhoneItem(new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> HUMAN_PHONE = ITEMS.register("human_phone", () ->
            new HumanPhoneItem(new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> FULLBRING_FOCUS = ITEMS.register("fullbring_focus", () ->
            new FullbringFocusItem(new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> BOOK_OF_THE_END = ITEMS.register("book_of_the_end", () ->
            new BookOfTheEndItem(new Item.Properties().m_41487_(1).m_41486_()));

    /**
     * Resolves the block with get() inside the supplier rather than in a field initializer,
     * because the block only exists once ModBlocks' register has fired.
     */
    public static final RegistryObject<Item> HUECO_SAND = ITEMS.register("hueco_sand", () ->
            new BlockItem(ModBlocks.HUECO_SAND.get(), new Item.Properties()));

    public static final RegistryObject<Item> ASAUCHI_TYPE1 = ITEMS.register("asauchi_type1", () ->
            new AsauchiItem("type1", 8, new Item.Properties().m_41487_(1).m_41486_()));

    /**
     * Built with the same model type and second argument as ASAUCHI_TYPE1, so it differs from it
     * only by registry name; RELEASED_ZANPAKUTO raises the second argument from 8 to 9.
     */
    public static final RegistryObject<Item> ZANPAKUTO = ITEMS.register("zanpakuto", () ->
            new AsauchiItem("type1", 8, new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> RELEASED_ZANPAKUTO = ITEMS.register("released_zanpakuto", () ->
            new AsauchiItem("type1", 9, new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> QUINCY_BOW = ITEMS.register("quincy_bow", () ->
            new QuincyBowItem(new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> QUINCY_HAT = ITEMS.register("quincy_hat", () ->
            new ArmorItem(QuincyHatArmorMaterial.INSTANCE, ArmorItem.Type.HELMET,
                    new Item.Properties().m_41487_(1).m_41486_()));

    /**
     * This line of entries uses model type "type2", with the second argument rising 6, 8, 9; only
     * ASAUCHI_VASTOCAR adds the 0.5F bonus hit from FractionalDamageAsauchiItem.
     */
    public static final RegistryObject<Item> ASAUCHI_MENOSKAR = ITEMS.register("asauchi_menoskar", () ->
            new AsauchiItem("type2", 6, new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> ASAUCHI_ADJUCHAR = ITEMS.register("asauchi_adjuchar", () ->
            new AsauchiItem("type2", 8, new Item.Properties().m_41487_(1).m_41486_()));

    public static final RegistryObject<Item> ASAUCHI_VASTOCAR = ITEMS.register("asauchi_vastocar", () ->
            new FractionalDamageAsauchiItem("type2", 9, 0.5F,
                    new Item.Properties().m_41487_(1).m_41486_()));

    /**
     * Each spawn egg takes the entity RegistryObject itself, not a resolved type, plus two colour
     * ints passed as given.
     */
    public static final RegistryObject<Item> HOLLOW_SPAWN_EGG = ITEMS.register("hollow_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.HOLLOW, 0x0A0A0A, 0xD8D8C8, new Item.Properties()));

    public static final RegistryObject<Item> GILLIAN_SPAWN_EGG = ITEMS.register("gillian_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.GILLIAN, 0x050505, 0xD8D8C8, new Item.Properties()));

    public static final RegistryObject<Item> ADJUCHA_SPAWN_EGG = ITEMS.register("adjucha_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.ADJUCHA, 0x131313, 0xD8D8C8, new Item.Properties()));

    public static final RegistryObject<Item> VASTO_LORDE_SPAWN_EGG = ITEMS.register("vasto_lorde_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.VASTO_LORDE, 0x050505, 0xF3F3E8, new Item.Properties()));

    public static final RegistryObject<Item> LOST_SOUL_SPAWN_EGG = ITEMS.register("lost_soul_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntities.LOST_SOUL, 0xBFE8F2, 0xF7FFFF, new Item.Properties()));

    private ModItems() {
    }

    /**
     * Without this call no entry is created and any get() on these objects fails; both the
     * register and the listener go onto the same mod bus.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(ModItems::addCreativeItems);
    }

    /**
     * Tab keys are matched with ==, and a tab other than these two gets nothing. Utility items and
     * the sand go to f_256968_, while armour, weapons, the book and the spawn eggs go to
     * f_256797_, each entry to one tab only.
     */
    private static void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(HOGYOKU);
            event.accept(SOUL_PHONE);
            event.accept(HUMAN_PHONE);
            event.accept(FULLBRING_FOCUS);
            event.accept(HUECO_SAND);
        }

        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.accept(SHINIGAMI_ROBES);
            event.accept(ASAUCHI_TYPE1);
            event.accept(ZANPAKUTO);
            event.accept(RELEASED_ZANPAKUTO);
            event.accept(BOOK_OF_THE_END);
            event.accept(QUINCY_BOW);
            event.accept(QUINCY_HAT);
            event.accept(ASAUCHI_MENOSKAR);
            event.accept(ASAUCHI_ADJUCHAR);
            event.accept(ASAUCHI_VASTOCAR);
            event.accept(HOLLOW_SPAWN_EGG);
            event.accept(GILLIAN_SPAWN_EGG);
            event.accept(ADJUCHA_SPAWN_EGG);
            event.accept(VASTO_LORDE_SPAWN_EGG);
            event.accept(LOST_SOUL_SPAWN_EGG);
        }
    }
}
