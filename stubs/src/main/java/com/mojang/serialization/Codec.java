// Stand-in for DataFixerUpper's Codec: not the real thing, only what the mod calls.
package com.mojang.serialization;

/**
 * Empty class here; DataFixerUpper's Codec is an interface that encodes and decodes.
 */
public class Codec<T> {
}
