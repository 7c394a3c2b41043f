// Stand-in for Minecraft's GameProfileCache.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class GameProfileCache {
	private final Map<String, GameProfile> profilesByName = new HashMap<>();

	public void add(GameProfile profile) {
		profilesByName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
	}

	// Names are matched ignoring case, as player names are unique regardless of case.
	public Optional<GameProfile> get(String name) {
		return Optional.ofNullable(profilesByName.get(name.toLowerCase(Locale.ROOT)));
	}
}
