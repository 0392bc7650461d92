// Stand-in for Photon's FX: not the real thing, only what the mod calls (by reflection); an effect that was found.
package com.lowdragmc.photon.client.fx;

public class FX {
}
