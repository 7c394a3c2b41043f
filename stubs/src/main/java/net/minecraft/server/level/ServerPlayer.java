// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	public final ServerPlayerGameMode gameMode;
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

	public ServerPlayer(MinecraftServer server, GameProfile profile, GameType gameMode) {
		super(profile);
		this.server = server;
		this.gameMode = new ServerPlayerGameMode(gameMode);
	}

	public MinecraftServer getServer() {
		return server;
	}

	// As on NeoForge, listeners hear of the change first and may cancel it.
	public boolean setGameMode(GameType mode) {
		if (NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, gameMode.gameModeForPlayer, mode)).isCanceled()) {
			return false;
		}
		// Unlike Minecraft, the same mode again is not refused here, and a mode a listener sets is
		// ignored.
		gameMode.gameModeForPlayer = mode;
		return true;
	}
}
