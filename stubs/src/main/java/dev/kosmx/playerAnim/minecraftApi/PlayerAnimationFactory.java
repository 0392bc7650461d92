// Stand-in for playerAnimator's PlayerAnimationFactory: not the real thing, only what the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** The registered per-player layer factories, each with an id and a priority. */
public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();

    record Entry(ResourceLocation id, int priority, Function<AbstractClientPlayer, ModifierLayer<?>> factory) {
    }

    final List<Entry> entries = new ArrayList<>();

    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, ModifierLayer<?>> factory) {
        entries.add(new Entry(id, priority, factory));
        entries.sort(Comparator.comparingInt(Entry::priority));
    }
}
