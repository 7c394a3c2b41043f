// Stand-in for Minecraft's ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
	GameType gameModeForPlayer;

	ServerPlayerGameMode(GameType gameModeForPlayer) {
		this.gameModeForPlayer = gameModeForPlayer;
	}

	public GameType getGameModeForPlayer() {
		return gameModeForPlayer;
	}
}
