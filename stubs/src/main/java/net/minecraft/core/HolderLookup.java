// Stand-in for Minecraft's HolderLookup; this server has no registries and hands on null.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
