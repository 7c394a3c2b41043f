// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
	private final ServerLevel overworld;
	private final PlayerList playerList = new PlayerList(this);
	private final GameProfileCache profileCache = new GameProfileCache();
	private ServerStatus.Players status;

	public MinecraftServer(Path worldFolder) {
		overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
	}

	public GameProfileCache getProfileCache() {
		return profileCache;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public void invalidateStatus() {
		status = null;
	}

	public ServerStatus.Players getStatus() {
		if (status == null) {
			status = buildPlayerStatus();
		}
		return status;
	}

	private ServerStatus.Players buildPlayerStatus() {
		List<GameProfile> sample = playerList.getPlayers().stream().map(Player::getGameProfile).toList();
		// Max is fixed at 20 and every player is sampled in join order; Minecraft samples at most
		// 12, shuffled.
		return new ServerStatus.Players(20, sample.size(), sample);
	}

	public void tickServer() {
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
	}

	public void stopServer() throws IOException {
		overworld.getDataStorage().save();
	}
}
