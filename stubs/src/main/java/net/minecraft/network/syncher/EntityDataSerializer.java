// Stand-in for Minecraft's EntityDataSerializer: not the real thing, only what the mod calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }
}
