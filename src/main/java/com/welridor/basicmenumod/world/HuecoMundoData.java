/*
 * Per-level saved data holding the set of chunk keys already decorated. get loads it from the
 * level's data storage under NAME or creates an empty one. markDecorated marks it dirty for a new
 * key, and save writes the set back as a compound whose keys are the decimal chunk keys.
 */
package com.welridor.basicmenumod.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class HuecoMundoData extends SavedData {
    private static final String NAME = "bleachrevival_hueco_mundo";
    private final Set<Long> decoratedChunks = new HashSet<>();

    public static HuecoMundoData get(ServerLevel level) {
        return level.m_8895_().m_164861_(HuecoMundoData::load, HuecoMundoData::new, NAME);
    }

    private static HuecoMundoData load(CompoundTag tag) {
        HuecoMundoData data = new HuecoMundoData();
        CompoundTag chunks = tag.m_128469_("DecoratedChunks");
        for (String key : chunks.m_128431_()) {
            try {
                // Keys that are not valid longs are skipped instead of failing the whole load.
                data.decoratedChunks.add(Long.parseLong(key));
            } catch (NumberFormatException ignored) {
            }
        }
        return data;
    }

    public boolean markDecorated(long chunkKey) {
        // The data is marked dirty only for a new key, so repeats cause no save; the result tells
        // the caller whether this call was the first.
        boolean added = decoratedChunks.add(chunkKey);
        if (added) {
            m_77762_();
        }
        return added;
    }

    public boolean isDecorated(long chunkKey) {
        return decoratedChunks.contains(chunkKey);
    }

    public void clearOldArrivalFlag() {
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag chunks = new CompoundTag();
        for (Long key : decoratedChunks) {
            // Only the key matters; load ignores the value and parses the key.
            chunks.m_128379_(Long.toString(key), true);
        }
        tag.m_128365_("DecoratedChunks", chunks);
        return tag;
    }
}
