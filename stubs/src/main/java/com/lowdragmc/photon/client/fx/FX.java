// Stand-in for Photon's FX: not the real thing, only what the mod calls (by reflection); an effect by its id.
package com.lowdragmc.photon.client.fx;

import net.minecraft.resources.ResourceLocation;

public class FX {
    public final ResourceLocation id;

    public FX(ResourceLocation id) {
        this.id = id;
    }
}
