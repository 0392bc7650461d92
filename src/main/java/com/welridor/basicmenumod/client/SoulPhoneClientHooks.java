/*
 * Opens the Soul Phone by handing a new SoulPhoneScreen to the client's Minecraft instance.
 */
package com.welridor.basicmenumod.client;

import net.minecraft.client.Minecraft;

public final class SoulPhoneClientHooks {
    private SoulPhoneClientHooks() {
    }

    public static void openSoulPhone() {
        Minecraft.m_91087_().m_91152_(new SoulPhoneScreen());
    }
}
