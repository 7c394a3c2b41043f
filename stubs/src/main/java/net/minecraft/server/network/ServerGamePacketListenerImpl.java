// Stand-in for Minecraft's ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	private final ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	/**
	 * Prints each entry to the console instead of sending it to the client.
	 */
	public void send(ClientboundPlayerInfoUpdatePacket packet) {
		for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
			System.out.println("[to " + player.getGameProfile().getName() + "] " + packet.action() + " "
					+ entry.profile().getName() + (entry.listed() ? " listed" : " unlisted"));
		}
	}
}
