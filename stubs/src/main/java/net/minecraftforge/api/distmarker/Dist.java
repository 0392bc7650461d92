// Stand-in for Forge's Dist: not the real thing, only what the mod calls.
package net.minecraftforge.api.distmarker;

/**
 * Lacks Forge's DEDICATED_SERVER value.
 */
public enum Dist { CLIENT }
