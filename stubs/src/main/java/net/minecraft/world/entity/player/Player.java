// Stand-in for Minecraft's Player: not the real thing, only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(null, 0.6F, 1.8F, "minecraft:player");

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = f_36095_;
    // What the player was shown, for the console to print: chat lines and action-bar lines.
    public final List<Component> chatLines = new ArrayList<>();
    public final List<Component> actionBarLines = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    @Override
    protected AttributeSupplier defaultAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22265_();
    }

    @Override
    public float getEyeHeight() {
        return m_6047_() ? 1.27F : 1.62F;
    }

    // A flying player does not fall.
    @Override
    protected boolean hasGravity() {
        return super.hasGravity() && !abilities.f_35935_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public PlayerEnderChestContainer m_36327_() {
        return enderChest;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    public void m_213846_(Component message) {
        chatLines.add(message);
    }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarLines : chatLines).add(message);
    }

    // ---- equipment lives in the inventory

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(inventorySlot(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(inventorySlot(slot), stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            default -> Inventory.ARMOR_START + slot.armorIndex();
        };
    }

    // Throws the stack from the eyes into the level.
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // The includeThrowerName argument is ignored here. The velocity is fixed at 0.3 times the
        // look direction across and 0.1 up, where the game adds a small random spread.
        if (stack.m_41619_()) return null;
        ItemEntity item = dropAt(stack);
        item.m_20334_(m_20154_().f_82479_ * 0.3D, 0.1D, m_20154_().f_82481_ * 0.3D);
        level.m_7967_(item);
        return item;
    }

    // A player's death drops the whole inventory.
    @Override
    protected List<ItemEntity> collectDrops() {
        List<ItemEntity> drops = super.collectDrops();
        // Here the whole inventory drops on every death, because the keepInventory game rule,
        // which the game checks before dropping, is not read.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (!inventory.m_8020_(i).m_41619_()) drops.add(dropAt(inventory.m_8020_(i)));
        }
        inventory.m_6211_();
        return drops;
    }

    // A player's tick runs between the PlayerTickEvent START and END, on either side.
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // A client copy also mirrors the inventory, the held slot and the abilities.
    @Override
    public void syncFrom(Entity other) {
        super.syncFrom(other);
        if (!(other instanceof Player player)) return;
        for (int i = 0; i < inventory.m_6643_(); i++) inventory.m_6836_(i, player.inventory.m_8020_(i).m_41777_());
        inventory.selected = player.inventory.selected;
        abilities.f_35935_ = player.abilities.f_35935_;
        abilities.f_35936_ = player.abilities.f_35936_;
        abilities.f_35937_ = player.abilities.f_35937_;
    }

    // A left click on an entity: AttackEntityEvent (cancelable), then a player-attack hit with the attack damage.
    public void attack(Entity target) {
        m_6674_(InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Damage is the bare attack-damage attribute. The game also scales it by attack cooldown
        // and adds critical hits, sweeps, enchantment bonuses and knockback.
        target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }
}
