// Stand-in for Minecraft's ClickEvent: not the real thing, only what the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    /**
     * Only RUN_COMMAND here; Minecraft also has others, such as OPEN_URL.
     */
    public enum Action { RUN_COMMAND }

    public final Action action;
    public final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
