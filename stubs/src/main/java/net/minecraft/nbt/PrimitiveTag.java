// Stand-in for Minecraft's numeric tags (byte, short, int, long, float, double) and the UUID tag: not the real thing.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

final class PrimitiveTag implements Tag {
    private final byte id;
    final Object value; // Number, or UUID for id 11

    PrimitiveTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(((Number) value).byteValue());
            case 3 -> out.writeInt(((Number) value).intValue());
            case 4 -> out.writeLong(((Number) value).longValue());
            case 5 -> out.writeFloat(((Number) value).floatValue());
            case 6 -> out.writeDouble(((Number) value).doubleValue());
            // Writes the UUID as two longs, unlike Minecraft's id 11 tag, an int array written as
            // a length followed by its ints.
            default -> {
                out.writeLong(((UUID) value).getMostSignificantBits());
                out.writeLong(((UUID) value).getLeastSignificantBits());
            }
        }
    }

    @Override
    public Tag m_6426_() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveTag p && p.id == id && p.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 11 -> "uuid:" + value;
            default -> String.valueOf(value);
        };
    }
}
