// Stand-in for GeckoLib's PlayState: not the real thing, only what the mod calls.
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
