// Stand-in for Minecraft's Tag: not the real thing, only what the mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    Tag m_6426_();

    // Reads the payload of a tag whose type id was already read.
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new PrimitiveTag(id, in.readByte());
            case 3: return new PrimitiveTag(id, in.readInt());
            case 4: return new PrimitiveTag(id, in.readLong());
            case 5: return new PrimitiveTag(id, in.readFloat());
            case 6: return new PrimitiveTag(id, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                ListTag list = new ListTag();
                byte type = in.readByte();
                int size = in.readInt();
                for (int i = 0; i < size; i++) list.add(read(type, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(t, in));
                }
                return tag;
            }
            // Type 11 here reads two longs as a UUID, unlike Minecraft, where 11 is an int array;
            // types 2, 7 and 12 are not handled and throw.
            case 11: return new PrimitiveTag(id, new UUID(in.readLong(), in.readLong()));
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
