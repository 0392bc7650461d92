// Stand-in for playerAnimator's PlayerAnimationAccess: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** A player's animation layers, made by the registered factories on first access. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        // Layers are made on first access here; playerAnimator makes them when the player is
        // created.
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    /** What plays now on each of a player's layers (what the model is posed by), or "" when nothing does. */
    public static String playing(AbstractClientPlayer player) {
        PlayerAssociatedAnimationData data = DATA.get(player);
        if (data == null) {
            return "";
        }
        return data.layers.entrySet().stream().filter(e -> e.getValue().getAnimation() != null)
                .map(e -> e.getValue() + " on " + e.getKey()).collect(java.util.stream.Collectors.joining(", "));
    }

    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, ModifierLayer<?>> layers = new LinkedHashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            for (PlayerAnimationFactory.Entry entry : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries) {
                layers.put(entry.id(), entry.factory().apply(player));
            }
        }

        public ModifierLayer<?> get(ResourceLocation id) {
            return layers.get(id);
        }
    }
}
