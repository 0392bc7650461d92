// Stand-in for Minecraft's ItemStack: not the real thing, only what the mod calls.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = Item.byId(saved.m_128461_("id"));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128441_("tag")) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", item == null ? "minecraft:air" : item.id());
        out.m_128405_("Count", count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    // The item; null for the empty stack
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int m_41741_() {
        return item == null ? 64 : item.maxStackSize;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    public boolean m_41782_() {
        return tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128441_(key)) {
            root.m_128365_(key, new CompoundTag());
        }
        return root.m_128469_(key);
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    // Takes one use of durability from a damageable, breakable stack; it breaks at its maximum
    public void wear() {
        if (!m_41619_() && item.isDamageable(this) && !(tag != null && tag.m_128471_("Unbreakable"))) {
            m_41721_(m_41773_() + 1);
            if (m_41773_() >= item.maxDamage) {
                m_41774_(1);
            }
        }
    }

    // How many ticks the item can be held in use
    public int m_41779_() {
        return m_41619_() ? 0 : item.m_8105_(this);
    }

    // Letting go after holding use: the item hears how many ticks were left
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) {
        if (!m_41619_()) {
            item.m_5551_(this, level, entity, timeLeft);
        }
    }

    // The custom name is kept as JSON text in display.Name, as the game keeps it
    public ItemStack m_41714_(Component name) {
        // Only the plain text of the name is stored, so its style is lost; the game serializes the
        // whole component.
        JsonObject json = new JsonObject();
        json.addProperty("text", name.getString());
        m_41698_("display").m_128359_("Name", json.toString());
        return this;
    }

    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128441_("Name")) {
            return Component.m_237113_(JsonParser.parseString(display.m_128461_("Name")).getAsJsonObject().get("text").getAsString());
        }
        return m_41619_() ? Component.m_237113_("Air") : item.m_7626_(this);
    }

    // The lines of a hovered item's tooltip: its name, what the item adds, its lore, its main-hand modifiers,
    // then what ItemTooltipEvent listeners add
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        if (m_41619_()) {
            return lines;
        }
        item.m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        ListTag lore = tag == null ? new ListTag() : tag.m_128469_("display").m_128437_("Lore", 8);
        for (int i = 0; i < lore.size(); i++) {
            lines.add(Component.m_237113_(JsonParser.parseString(lore.m_128778_(i)).getAsJsonObject().get("text").getAsString()));
        }
        // Only main-hand modifiers are listed, and each attribute is printed in its own string
        // form. The game lists a header for each slot, uses translated attribute names, and adds
        // enchantment and advanced-flag lines.
        Map<Attribute, Collection<AttributeModifier>> modifiers = item.modifiers(EquipmentSlot.MAINHAND);
        if (!modifiers.isEmpty()) {
            lines.add(Component.m_237113_("When in Main Hand:"));
            modifiers.forEach((attribute, list) -> list.forEach(m -> lines.add(Component.m_237113_(
                    String.format("+%s %s", BigDecimal.valueOf(m.m_22218_()).stripTrailingZeros().toPlainString(), attribute)))));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    // Like a multimap: a missing attribute gives an empty collection
    public Map<Attribute, Collection<AttributeModifier>> m_41638_(EquipmentSlot slot) {
        Map<Attribute, Collection<AttributeModifier>> map = new HashMap<>() {
            @Override
            public Collection<AttributeModifier> get(Object key) {
                return getOrDefault(key, List.of());
            }
        };
        // Only the item's own modifiers for the slot are returned. Unlike the game, this stub
        // neither reads modifiers saved in the stack's tag nor posts Forge's
        // ItemAttributeModifierEvent.
        if (!m_41619_()) {
            map.putAll(item.modifiers(slot));
        }
        return map;
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + item.id();
    }
}
