/*
 * Holds the latest zanpakuto tag; set stores a new empty tag when given null, and both set and get
 * pass the tag through m_6426_.
 */
package com.welridor.basicmenumod.client;

import net.minecraft.nbt.CompoundTag;

public final class ClientZanpakutoSync {
    private static CompoundTag data = new CompoundTag();

    private ClientZanpakutoSync() {
    }

    public static void set(CompoundTag tag) {
        data = tag == null ? new CompoundTag() : tag.m_6426_();
    }

    public static CompoundTag get() {
        return data.m_6426_();
    }
}
