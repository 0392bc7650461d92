/*
 * Adds either the hollow GeckoLib layer or the Shinigami robes layer to a PlayerRenderer, with
 * each call adding one new layer instance.
 */
package com.welridor.basicmenumod.client.gecko;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;

public final class GeckoClientCompat {
    private GeckoClientCompat() {
    }

    public static void addHollowLayer(PlayerRenderer renderer) {
        renderer.m_115326_(new HollowGeoPlayerLayer(renderer));
    }

    public static void addShinigamiRobesLayer(PlayerRenderer renderer) {
        renderer.m_115326_(new ShinigamiRobesLayer(renderer));
    }
}
