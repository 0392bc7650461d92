// Stand-in for Minecraft's Resource: one asset's bytes.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final InputStream in;

    public Resource(InputStream in) {
        this.in = in;
    }

    /**
     * Every call reads the same single stream, unlike Minecraft, which opens a fresh one.
     */
    public BufferedReader m_215508_() {
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
