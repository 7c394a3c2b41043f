// Stand-in for Minecraft's NBT Tag; saved data is written as serialized Java objects.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
	int TAG_COMPOUND = 10;
}
