// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket {
	private final Action action;
	private final List<Entry> entries;

	public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
		this.action = action;
		entries = List.of(new Entry(player.getUUID(), player.getGameProfile(), true, 0, player.gameMode.getGameModeForPlayer(), null, null));
	}

	public Action action() {
		return action;
	}

	public List<Entry> entries() {
		return entries;
	}

	public enum Action {
		/**
		 * Minecraft has more actions; only this one exists here.
		 */
		UPDATE_LISTED
	}

	// This server has no chat sessions, so chatSession is always null.
	public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode,
			Component displayName, Object chatSession) {
	}
}
