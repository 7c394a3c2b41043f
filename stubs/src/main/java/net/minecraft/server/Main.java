// Stand-in for Minecraft's server Main: runs the server from lines typed on its console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Main {
	// The world folder is ./world unless the system property "world" names another.
	public static void main(String[] args) throws IOException {
		MinecraftServer server = new MinecraftServer(Path.of(System.getProperty("world", "world")));
		PlayerList players = server.getPlayerList();
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		CommandSourceStack console = new CommandSourceStack(server, 4);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Ticks once after each line rather than twenty times a second, and end of input stops the
		// server as "stop" does.
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); server.tickServer()) {
			String[] words = line.split(" ");
			try {
				switch (words[0]) {
					case "join" -> {
						// An offline-mode server derives the UUID from the name.
						byte[] name = ("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8);
						GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name), words[1]);
						server.getProfileCache().add(profile);
						players.placeNewPlayer(profile);
					}
					case "leave" -> players.remove(players.getPlayerByName(words[1]));
					case "gamemode" -> players.getPlayerByName(words[2]).setGameMode(GameType.valueOf(words[1].toUpperCase()));
					case "status" -> {
						ServerStatus.Players status = server.getStatus();
						System.out.println(status.online() + "/" + status.max() + " online: "
								+ status.sample().stream().map(GameProfile::getName).collect(Collectors.joining(", ")));
					}
					default -> dispatcher.execute(line.replaceFirst("^/", ""), console);
				}
			} catch (RuntimeException e) {
				System.out.println("[failure] " + e);
			}
		}
		// Only saved data is written here; Minecraft's stop also saves players and levels.
		server.stopServer();
	}
}
