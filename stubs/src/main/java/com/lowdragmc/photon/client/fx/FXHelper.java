// Stand-in for Photon's FXHelper: not the real thing, only what the mod calls (by reflection).
package com.lowdragmc.photon.client.fx;

import net.minecraft.resources.ResourceLocation;

public class FXHelper {
    // The effect whose file assets/<ns>/fx/<path>.fx is among the resources, else null.
    public static FX getFX(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/fx/" + id.getPath() + ".fx";
        return Thread.currentThread().getContextClassLoader().getResource(path) == null ? null : new FX(id);
    }
}
