// Stand-in for Forge's AttackEntityEvent: not the real thing, only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

// Fired when a player attacks an entity; cancelling stops the attack.
public class AttackEntityEvent extends PlayerEvent {
    public AttackEntityEvent(Player player, Entity target) {
        // The target is dropped: this stub has no getTarget(), which Forge's event offers.
        super(player);
    }
}
