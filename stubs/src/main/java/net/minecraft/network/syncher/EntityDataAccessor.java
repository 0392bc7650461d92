// Stand-in for Minecraft's EntityDataAccessor: not the real thing, only what the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final int id;
    final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + " " + serializer.name + ">";
    }
}
