// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	// The game mode each player left in, which the real server keeps in its player data.
	private final Map<UUID, GameType> savedGameModes = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayer(UUID uuid) {
		return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public void placeNewPlayer(GameProfile profile) {
		ServerPlayer player = new ServerPlayer(server, profile, savedGameModes.getOrDefault(profile.getId(), GameType.SURVIVAL));
		players.add(player);
		server.invalidateStatus();
		// Minecraft's placeNewPlayer also broadcasts the join message and player-info packets;
		// here only the login event is posted.
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public void remove(ServerPlayer player) {
		players.remove(player);
		savedGameModes.put(player.getUUID(), player.gameMode.getGameModeForPlayer());
		server.invalidateStatus();
	}

	public void broadcastSystemMessage(Component message, boolean overlay) {
		System.out.println(message.getString());
	}
}
