// Stand-in for Minecraft's SoundEvent: not the real thing, only what the mod calls (sounds are recorded, not played).
package net.minecraft.sounds;

public class SoundEvent {
    private final String name;

    SoundEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
