// Stand-in for Minecraft's ServerBossEvent: not the real thing, only what the mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    // Boss bars shown to at least one player, for the client to mirror
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public static Collection<ServerBossEvent> shown() {
        return Collections.unmodifiableSet(SHOWN);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
        SHOWN.add(this);
    }

    public void m_7706_() {
        players.clear();
        SHOWN.remove(this);
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableSet(players);
    }

    /**
     * Only the flag changes here; Minecraft also shows or hides the bar for its players.
     */
    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    public boolean m_8323_() {
        return visible;
    }
}
