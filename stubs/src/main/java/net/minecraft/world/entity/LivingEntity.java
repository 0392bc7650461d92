// Stand-in for Minecraft's LivingEntity: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private float health;
    private boolean dead;
    public int f_19802_;
    private float lastHurt;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private boolean swinging;
    private int swingTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = defaultAttributes().createInstances();
        health = m_21233_();
    }

    // The attributes registered for this type, else those every living entity has.
    protected AttributeSupplier defaultAttributes() {
        AttributeSupplier supplier = DefaultAttributes.get(m_6095_());
        return supplier != null ? supplier : createLivingAttributes().m_22265_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_);
    }

    // ---- attributes and health

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        // A missing attribute yields its default value here; Minecraft throws for an attribute the
        // entity does not have.
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : attribute.getDefaultValue();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // No Forge LivingHealEvent is posted here, so nothing can change or cancel the amount.
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !dead && health > 0.0F;
    }

    // ---- damage and death

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.m_5776_() || !m_6084_() || m_6673_(source)) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        // No LivingAttackEvent before this or LivingDamageEvent after it is posted, unlike Forge.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        amount = event.getAmount();
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        // Armour removes min(armor, 20)/25 of the damage, e.g. 10 armour takes 40% off; Minecraft
        // also weighs armour toughness and the size of the hit.
        amount *= 1.0F - (float) Math.min(20.0D, m_21133_(Attributes.f_22284_)) / 25.0F;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        m_21153_(health - amount);
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    // Death: LivingDeathEvent (cancelable), then the drops through LivingDropsEvent; a mob is removed.
    public void m_6667_(DamageSource source) {
        if (dead || level.m_5776_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        List<ItemEntity> drops = collectDrops();
        // Looting level is fixed at 0 and recentlyHit at true here.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, true))) {
            for (ItemEntity drop : drops) level.m_7967_(drop);
        }
        // A mob is removed at once; Minecraft keeps it through a 20-tick death animation first.
        if (!(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    protected List<ItemEntity> collectDrops() {
        return new ArrayList<>();
    }

    protected ItemEntity dropAt(ItemStack stack) {
        return new ItemEntity(level, m_20185_(), m_20186_() + getEyeHeight() - 0.3D, m_20189_(), stack);
    }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    // Pushed away from (x, z) relative to this entity, less by its knockback resistance.
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        double length = Math.sqrt(x * x + z * z);
        // No Forge LivingKnockBackEvent is posted here.
        if (strength <= 0.0D || length < 1.0E-5D) return;
        double mx = m_20184_().f_82479_, my = m_20184_().f_82480_, mz = m_20184_().f_82481_;
        m_20334_(mx / 2.0D - x / length * strength, m_20096_() ? Math.min(0.4D, my / 2.0D + strength) : my,
                mz / 2.0D - z / length * strength);
    }

    public boolean m_6779_(LivingEntity target) {
        return target != this && target.m_6084_() && !(target instanceof Player player && (player.m_7500_() || player.m_5833_()));
    }

    // Plain: an entity in the same level within 128 blocks is seen.
    public boolean m_142582_(Entity other) {
        // No blocks in between are checked; Minecraft clips a ray from eye to eye.
        return other.m_9236_() == level && m_20280_(other) < 128.0D * 128.0D;
    }

    // ---- effects

    public boolean m_7292_(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect();
        MobEffectInstance old = effects.get(effect);
        // A weaker effect is refused even if longer; Minecraft keeps it hidden and resumes it when
        // the stronger one ends, and Forge posts effect events.
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) {
            return false;
        }
        if (old != null) effect.removeModifier(this);
        effects.put(effect, instance);
        effect.addModifier(this, instance.m_19564_());
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null) effect.removeModifier(this);
        return removed != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (!instance.tick(this) && effects.get(instance.getEffect()) == instance) m_21195_(instance.getEffect());
        }
    }

    // ---- equipment and hands

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public static EquipmentSlot slotFor(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(slotFor(hand));
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(slotFor(hand), stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // Keeps the attribute modifiers of the worn and held items applied.
    private void refreshEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = appliedEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // Stacks are compared by identity and no LivingEquipmentChangeEvent is posted;
            // Minecraft compares them with ItemStack.matches.
            if (now == before) continue;
            applyItemModifiers(before, slot, false);
            applyItemModifiers(now, slot, true);
            appliedEquipment.put(slot, now);
        }
    }

    private void applyItemModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.m_41619_()) return;
        for (Map.Entry<Attribute, AttributeInstance> entry : attributes.entrySet()) {
            for (AttributeModifier modifier : stack.m_41638_(slot).get(entry.getKey())) {
                entry.getValue().m_22130_(modifier);
                if (add) entry.getValue().m_22118_(modifier);
            }
        }
    }

    // ---- swinging and using items

    public void m_6674_(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    public void m_21011_(InteractionHand hand, boolean broadcast) {
        // broadcast is ignored; Minecraft's server sends the swing to players tracking the entity.
        m_6674_(hand);
    }

    public float m_21324_(float partialTicks) {
        return swinging ? Math.min(1.0F, (swingTime + partialTicks) / 6.0F) : 0.0F;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    // Letting go of the use key: the item is told how long was left.
    public void releaseUsingItem() {
        if (m_6117_()) useItem.m_41674_(level, this, useItemRemaining);
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // ---- ticking

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (level.m_5776_() || !m_6084_()) return;
        if (f_19802_ > 0) f_19802_--;
        if (swinging && ++swingTime >= 6) swinging = false;
        if (m_6117_() && (useItem != m_21205_() && useItem != m_21206_() || --useItemRemaining <= 0)) {
            // A finished use just stops; Minecraft calls the item's finishUsingItem, which for
            // food eats it.
            useItem = ItemStack.f_41583_;
        }
        refreshEquipmentModifiers();
        tickEffects();
        m_8107_();
    }

    // Per-tick behaviour beyond moving; mobs run their goals here.
    public void m_8107_() {
    }

    @Override
    public void syncFrom(Entity other) {
        super.syncFrom(other);
        if (!(other instanceof LivingEntity living)) return;
        for (Map.Entry<Attribute, AttributeInstance> entry : living.attributes.entrySet()) {
            AttributeInstance mine = attributes.get(entry.getKey());
            if (mine == null) continue;
            mine.m_22100_(entry.getValue().getBaseValue());
            for (AttributeModifier modifier : new ArrayList<>(mine.getModifiers())) mine.m_22130_(modifier);
            for (AttributeModifier modifier : entry.getValue().getModifiers()) mine.m_22118_(modifier);
        }
        health = living.health;
        dead = living.dead;
        swinging = living.swinging;
        swingTime = living.swingTime;
        useItem = living.useItem;
        effects.clear();
        for (MobEffectInstance instance : living.effects.values()) effects.put(instance.getEffect(), new MobEffectInstance(instance));
        for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, living.m_6844_(slot).m_41777_());
    }
}
