// Stand-in for Forge's NetworkRegistry: not the real thing, only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    // Client and server are the same build here, so the protocol versions always match.
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (!clientAcceptedVersions.test(protocolVersion.get()) || !serverAcceptedVersions.test(protocolVersion.get())) {
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version");
        }
        return new SimpleChannel(name);
    }
}
