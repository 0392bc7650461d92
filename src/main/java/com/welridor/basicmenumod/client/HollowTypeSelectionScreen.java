/*
 * Shows a framed panel where the player picks one of three Hollow forms, each drawn as a card with
 * a scaled texture, a title and a two-line description, with a button below each card. The setup
 * method and the drawing method each recompute the same panel and card geometry from the screen
 * size, so changing an offset in one but not the other misaligns buttons and cards. Pressing a
 * button sends that card's variant number to the server over the mod's network channel, then
 * closes the screen.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundSelectHollowVariantPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class HollowTypeSelectionScreen extends Screen {
	private static final int BACKGROUND = 0xf00a1b26;
	private static final int PANEL = 0xe6112b38;
	private static final int INNER = 0xf0061720;
	private static final int FRAME = 0xff6c7c8b;
	private static final int TEXT = 0xffeaf6ff;
	private static final int MUTED = 0xffb8c4cc;
	private static final int GOLD = 0xffffeca0;
	private static final int CYAN = 0xff35d9ff;

	private static final ResourceLocation HEADER = new ResourceLocation("bleachrevival", "textures/gui/hollow_types/header.png");
	private static final ResourceLocation FISHBONE = new ResourceLocation("bleachrevival", "textures/gui/hollow_types/fishbone.png");
	private static final ResourceLocation WINGED = new ResourceLocation("bleachrevival", "textures/gui/hollow_types/winged.png");
	private final WelridorProfile profile;

	public HollowTypeSelectionScreen(WelridorProfile profile) {
		super(Component.m_237113_("Select Hollow Type"));
		this.profile = profile;
	}

	@Override
	protected void m_7856_() {
		// On an 800-wide screen the panel is min(760, 776) = 760 wide, so cards are min(210, (760
		// - 92) / 3 = 222) = 210 wide and start at left+24, left+256 and left+488, with 22-pixel
		// gaps.
		int panelWidth = Math.min(760, this.f_96543_ - 24);
		int panelHeight = Math.min(430, this.f_96544_ - 24);
		int left = (this.f_96543_ - panelWidth) / 2;
		int top = (this.f_96544_ - panelHeight) / 2;
		int cardWidth = Math.min(210, (panelWidth - 92) / 3);
		int cardTop = top + 92;
		// The variant numbers do not follow column order: the left card sends 3, the middle 1 and
		// the right 2, and they must stay matched to the cards drawn in the render method.
		addTypeButton(left + 24, cardTop, cardWidth, "HEADER", 3);
		addTypeButton(left + 46 + cardWidth, cardTop, cardWidth, "FISHBONE", 1);
		addTypeButton(left + 68 + cardWidth * 2, cardTop, cardWidth, "WINGED", 2);
	}

	private void addTypeButton(int x, int y, int width, String label, int variant) {
		// Each button sits 260 pixels below the card top, just under the 248-pixel card, and is
		// inset 12 pixels on each side.
		this.m_142416_(Button.m_253074_(Component.m_237113_("BECOME " + label), button -> {
			WelridorNetwork.CHANNEL.sendToServer(new ServerboundSelectHollowVariantPacket(variant));
			this.m_7379_();
		}).m_252987_(x + 12, y + 260, width - 24, 20).m_253136_());
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		this.m_280273_(guiGraphics);
		int panelWidth = Math.min(760, this.f_96543_ - 24);
		int panelHeight = Math.min(430, this.f_96544_ - 24);
		int left = (this.f_96543_ - panelWidth) / 2;
		int top = (this.f_96544_ - panelHeight) / 2;
		int right = left + panelWidth;
		int bottom = top + panelHeight;

		guiGraphics.m_280509_(left, top, right, bottom, FRAME);
		guiGraphics.m_280509_(left + 5, top + 5, right - 5, bottom - 5, BACKGROUND);
		guiGraphics.m_280509_(left + 14, top + 70, right - 14, bottom - 14, PANEL);
		guiGraphics.m_280056_(this.f_96547_, "REVIVAL", left + 22, top + 18, GOLD, false);
		guiGraphics.m_280056_(this.f_96547_, "HOLLOW TYPE SELECTION", left + 110, top + 18, TEXT, false);
		guiGraphics.m_280056_(this.f_96547_, "Your mask settles into its first shape. This choice is permanent for base Hollow.", left + 22, top + 42, MUTED, false);

		int cardWidth = Math.min(210, (panelWidth - 92) / 3);
		int cardTop = top + 92;
		drawCard(guiGraphics, left + 24, cardTop, cardWidth, HEADER, 448, 512, "HEADER", "Heavy upper-body Hollow with a crowned mask.");
		drawCard(guiGraphics, left + 46 + cardWidth, cardTop, cardWidth, FISHBONE, 360, 464, "FISHBONE", "Balanced ground Hollow. The default predator path.");
		drawCard(guiGraphics, left + 68 + cardWidth * 2, cardTop, cardWidth, WINGED, 560, 500, "WINGED", "Aerial Hollow. Can unlock flight in the racial tree.");
		// Calling the superclass last draws the buttons added during setup on top of the panels
		// and cards.
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
	}

	private void drawCard(GuiGraphics guiGraphics, int x, int y, int width, ResourceLocation texture, int textureWidth, int textureHeight, String title, String description) {
		guiGraphics.m_280509_(x, y, x + width, y + 248, FRAME);
		guiGraphics.m_280509_(x + 3, y + 3, x + width - 3, y + 245, INNER);
		guiGraphics.m_280137_(this.f_96547_, title, x + width / 2, y + 12, CYAN);
		int imageWidth = Math.min(width - 24, 170);
		// The image keeps the texture's aspect ratio but is capped at 170 tall, with a floor of 1
		// so a very narrow card cannot give zero height; at 170 wide the right card's 560x500
		// texture gives 151, while the other two clamp to 170.
		int imageHeight = Math.min(170, Math.max(1, imageWidth * textureHeight / textureWidth));
		int imageX = x + (width - imageWidth) / 2;
		guiGraphics.m_280411_(texture, imageX, y + 34, imageWidth, imageHeight, 0.0f, 0.0f, textureWidth, textureHeight, textureWidth, textureHeight);
		// The text starts at y+212, below the tallest image, which ends at y+204, so two 11-pixel
		// lines fit inside the inner box ending at y+245.
		drawWrapped(guiGraphics, description, x + 12, y + 212, width - 24, MUTED, 2);
	}

	// Word-wraps text to the given width, drawing at most maxLines lines
	private void drawWrapped(GuiGraphics guiGraphics, String text, int x, int y, int width, int color, int maxLines) {
		// A single word wider than the width is still drawn whole, because a line is only broken
		// when it already holds text.
		String[] words = text.split(" ");
		String line = "";
		int lines = 0;
		for (String word : words) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			if (this.f_96547_.m_92895_(candidate) > width && !line.isEmpty()) {
				guiGraphics.m_280056_(this.f_96547_, line, x, y + lines * 11, color, false);
				lines++;
				line = word;
				// Once maxLines lines are drawn, the rest of the text is dropped, including the
				// word just carried over.
				if (lines >= maxLines) return;
			} else {
				line = candidate;
			}
		}
		if (!line.isEmpty() && lines < maxLines) {
			guiGraphics.m_280056_(this.f_96547_, line, x, y + lines * 11, color, false);
		}
	}

	@Override
	public boolean m_6913_() {
		return false;
	}

	@Override
	public void m_7379_() {
		// Passing null to the client's screen setter closes this screen, and the check skips that
		// call when the client reference is null.
		if (this.f_96541_ != null) this.f_96541_.m_91152_(null);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}
}
