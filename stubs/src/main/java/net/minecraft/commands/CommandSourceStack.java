// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, int permissionLevel) {
		this.server = server;
		this.permissionLevel = permissionLevel;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	public MinecraftServer getServer() {
		return server;
	}

	// No player here is an operator, so there is nobody else to broadcast to.
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		System.out.println(message.get().getString());
	}

	public void sendFailure(Component message) {
		System.out.println("[failure] " + message.getString());
	}
}
