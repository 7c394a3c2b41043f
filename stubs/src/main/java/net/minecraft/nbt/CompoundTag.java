// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Object> tags = new HashMap<>();

	// Lists here only ever hold compounds, so the element type is not checked.
	public ListTag getList(String key, int type) {
		return tags.get(key) instanceof ListTag list ? list : new ListTag();
	}

	public boolean hasUUID(String key) {
		return tags.get(key) instanceof UUID;
	}

	public UUID getUUID(String key) {
		return (UUID) tags.get(key);
	}

	public String getString(String key) {
		return tags.get(key) instanceof String value ? value : "";
	}

	public void putUUID(String key, UUID value) {
		tags.put(key, value);
	}

	public void putString(String key, String value) {
		tags.put(key, value);
	}

	public void put(String key, Tag value) {
		tags.put(key, value);
	}
}
