// Stand-in for GeckoLib's GeckoLib: not the real thing, only what the mod calls.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
        // nothing to set up: geo models are read on first use
    }
}
