/*
 * Exposes a static entry point that starts the GeckoLib library; the class cannot be instantiated.
 */
package com.welridor.basicmenumod.compat;

import software.bernie.geckolib.GeckoLib;

public final class GeckoLibCompat {
    private GeckoLibCompat() {
    }

    public static void initialize() {
        GeckoLib.initialize();
    }
}
