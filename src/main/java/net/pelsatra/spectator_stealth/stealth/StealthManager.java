/*
 * Treats a player as stealthed exactly when they are in spectator mode, with no separate flag.
 * Entering or leaving stealth hides or shows the player in every online player's tab list, forces
 * the server status to be rebuilt, and broadcasts a vanilla-style leave or join chat line. A
 * static UUID set separately records players flagged by callers as mid-login.
 */
package net.pelsatra.spectator_stealth.stealth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class StealthManager {
	/**
	 * Keyed by UUID. An entry stays until endLoginTransition removes it.
	 */
	private static final Set<UUID> LOGIN_TRANSITIONS = new HashSet<>();

	private StealthManager() {
	}

	public static boolean isStealth(ServerPlayer player) {
		return player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
	}

	public static void beginLoginTransition(ServerPlayer player) {
		LOGIN_TRANSITIONS.add(player.getUUID());
	}

	public static void endLoginTransition(ServerPlayer player) {
		LOGIN_TRANSITIONS.remove(player.getUUID());
	}

	public static boolean isLoginTransition(ServerPlayer player) {
		return LOGIN_TRANSITIONS.contains(player.getUUID());
	}

	public static void enter(ServerPlayer player) {
		MinecraftServer server = player.getServer();
		if (server == null) {
			return;
		}
		// Hide the player from the tab list before the fake leave message, so the entry is gone
		// when the message arrives.
		TabListController.hide(player);
		// Marks the cached server status stale so it is rebuilt with the current players.
		server.invalidateStatus();
		announceLeave(player);
	}

	public static void exit(ServerPlayer player) {
		MinecraftServer server = player.getServer();
		if (server == null) {
			return;
		}
		TabListController.show(player);
		server.invalidateStatus();
		announceJoin(player);
	}

	public static void announceLeave(ServerPlayer player) {
		MinecraftServer server = player.getServer();
		if (server == null) {
			return;
		}
		Component message = Component.translatable("multiplayer.player.left", player.getDisplayName())
				.withStyle(ChatFormatting.YELLOW);
		// The false flag sends the message to chat rather than the action bar. Every online player
		// receives it, including the player it names.
		server.getPlayerList().broadcastSystemMessage(message, false);
	}

	public static void announceJoin(ServerPlayer player) {
		MinecraftServer server = player.getServer();
		if (server == null) {
			return;
		}
		Component message = Component.translatable("multiplayer.player.joined", player.getDisplayName())
				.withStyle(ChatFormatting.YELLOW);
		server.getPlayerList().broadcastSystemMessage(message, false);
	}
}
