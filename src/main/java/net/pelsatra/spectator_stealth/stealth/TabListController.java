/*
 * Sends player-info packets that change only the listed flag of one target's tab-list entry,
 * either to every online player or to one viewer. Each packet is first built normally for the
 * target. Its single entry is then swapped, through a mixin accessor, for a copy carrying the
 * chosen flag. syncStealthPlayersForViewer uses this to unlist every spectator for one viewer.
 */
package net.pelsatra.spectator_stealth.stealth;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.pelsatra.spectator_stealth.mixin.ClientboundPlayerInfoUpdatePacketAccessor;

public final class TabListController {
	private TabListController() {
	}

	public static void hide(ServerPlayer target) {
		setListed(target, false);
	}

	public static void show(ServerPlayer target) {
		setListed(target, true);
	}

	public static void setListed(ServerPlayer target, boolean listed) {
		MinecraftServer server = target.getServer();
		if (server == null) {
			return;
		}
		// One packet is built and reused for all recipients.
		ClientboundPlayerInfoUpdatePacket packet = createListedPacket(target, listed);
		// The target is among the recipients, so its own tab list changes too.
		for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
			viewer.connection.send(packet);
		}
	}

	public static void setListedForViewer(ServerPlayer viewer, ServerPlayer target, boolean listed) {
		viewer.connection.send(createListedPacket(target, listed));
	}

	public static void syncStealthPlayersForViewer(ServerPlayer viewer) {
		MinecraftServer server = viewer.getServer();
		if (server == null) {
			return;
		}
		for (ServerPlayer target : server.getPlayerList().getPlayers()) {
			// The viewer is skipped so it keeps its own entry. This pass only unlists and never
			// re-lists anyone.
			if (target != viewer && StealthManager.isStealth(target)) {
				setListedForViewer(viewer, target, false);
			}
		}
	}

	private static ClientboundPlayerInfoUpdatePacket createListedPacket(ServerPlayer target, boolean listed) {
		// One UPDATE_LISTED action for one player yields exactly one entry, which is why get(0) is
		// safe below.
		ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
				ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
				target
		);
		// Copy the generated entry with only the listed flag overridden
		ClientboundPlayerInfoUpdatePacket.Entry original = packet.entries().get(0);
		// Every field except listed is copied unchanged, so gameMode, latency and display name
		// match the generated entry.
		ClientboundPlayerInfoUpdatePacket.Entry replacement = new ClientboundPlayerInfoUpdatePacket.Entry(
				original.profileId(),
				original.profile(),
				listed,
				original.latency(),
				original.gameMode(),
				original.displayName(),
				original.chatSession()
		);
		((ClientboundPlayerInfoUpdatePacketAccessor) packet).spectatorStealth$setEntries(List.of(replacement));
		return packet;
	}
}
