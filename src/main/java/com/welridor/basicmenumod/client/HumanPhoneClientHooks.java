/*
 * Opens a new phone screen on the client, replacing whatever screen is shown.
 */
package com.welridor.basicmenumod.client;

import net.minecraft.client.Minecraft;

public final class HumanPhoneClientHooks {
	private HumanPhoneClientHooks() {
	}

	public static void openHumanPhone() {
		Minecraft.m_91087_().m_91152_(new HumanPhoneScreen());
	}
}
