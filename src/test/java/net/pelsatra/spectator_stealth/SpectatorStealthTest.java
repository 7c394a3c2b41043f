/*
 * Tests the stealth mod: run starts a separate server JVM through FMLLoader with the compiled mod,
 * types console lines into its stdin and returns all it printed, which the tests then search for
 * expected lines. The last three tests work in this JVM instead, on the command dispatcher, the
 * saved data and the event bus. Each test gets a fresh world folder, so saved schedules carry over
 * between two run calls of one test only.
 */
package net.pelsatra.spectator_stealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.pelsatra.spectator_stealth.command.StealthCommand;
import net.pelsatra.spectator_stealth.data.StealthSavedData;
import net.pelsatra.spectator_stealth.event.StealthEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpectatorStealthTest {
	@TempDir
	Path world;

	// Starts the server as the README does, in a JVM of its own since Mixin starts once per JVM.
	private String run(String... lines) {
		try {
			// The child gets this JVM's java binary and class path, the world folder as the
			// "world" property that Main reads, and target/classes as its one mod root; stderr is
			// merged so loader errors land in the returned text.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"-Dworld=" + world, "net.neoforged.fml.loading.FMLLoader", "target/classes").redirectErrorStream(true).start();
			server.getOutputStream().write(String.join("\n", lines).getBytes());
			// Closing stdin makes Main's readLine return null, which ends its loop and saves data
			// as "stop" would, so the child exits without a stop line.
			server.getOutputStream().close();
			return new String(server.getInputStream().readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void assertPrints(String output, String... lines) {
		for (String line : lines) {
			// Each expected string must end at a newline, so "- Al" does not match inside "-
			// Alice", and a string holding newlines checks that those lines were printed next to
			// each other.
			assertTrue(output.contains(line + "\n"), line + " is not in:\n" + output);
		}
	}

	@Test
	void loadsTheMod() {
		assertPrints(run("stealth list"), "No players are scheduled for stealth login.");
	}

	@Test
	void nextloginSchedulesOnlyKnownUnscheduledPlayers() {
		// Al is unknown until he joins; "al" then schedules him and the reply says "Al", the
		// joined spelling, and a second try fails as already scheduled.
		assertPrints(run("stealth nextlogin Al", "join Al", "stealth nextlogin al", "stealth nextlogin Al", "stealth list"),
				"[failure] Unknown player: Al", "Al will enter stealth on their next login.",
				"[failure] Al is already scheduled for stealth login.\nPlayers scheduled for stealth login:\n- Al");
	}

	@Test
	void cancelRemovesOnlyAnExistingSchedule() {
		assertPrints(run("join Bob", "join Al", "stealth nextlogin Al", "stealth cancel Zed", "stealth cancel Bob", "stealth list",
				"stealth cancel Al", "stealth list"), "[failure] Unknown player: Zed", "[failure] Bob is not scheduled for stealth login.",
				"- Al", "Cancelled stealth login for Al.\nNo players are scheduled for stealth login.");
	}

	@Test
	void listSortsIgnoringCase() {
		assertPrints(run("join bob", "join Carl", "join Al", "stealth nextlogin Carl", "stealth nextlogin bob", "stealth nextlogin Al",
				"stealth list"), "- Al\n- bob\n- Carl");
	}

	@Test
	void schedulesSurviveARestart() {
		run("join Carl", "stealth nextlogin Carl");
		assertPrints(run("stealth list"), "- Carl");
	}

	@Test
	void scheduledLoginEntersStealthOnce() {
		// Al joins, leaves, is scheduled while offline and rejoins: both players get Al unlisted,
		// the schedule is used up, status counts only Bob, and no leave message is printed.
		String output = run("join Bob", "join Al", "leave Al", "stealth nextlogin Al", "join Al", "stealth list", "status");
		assertPrints(output, "[to Bob] UPDATE_LISTED Al unlisted", "[to Al] UPDATE_LISTED Al unlisted",
				"No players are scheduled for stealth login.\n1/20 online: Bob");
		assertTrue(!output.contains("left the game"), output);
	}

	@Test
	void spectatorSwitchHidesAndShows() {
		assertPrints(run("join Al", "join Bob", "gamemode spectator Bob", "gamemode creative Bob"),
				"[to Al] UPDATE_LISTED Bob unlisted", "Bob left the game", "[to Al] UPDATE_LISTED Bob listed", "Bob joined the game");
	}

	@Test
	void loginIsSentEveryStealthPlayer() {
		assertPrints(run("join Bob", "gamemode spectator Bob", "join Carl"), "[to Carl] UPDATE_LISTED Bob unlisted");
	}

	@Test
	void statusLeavesStealthPlayersOut() {
		assertPrints(run("join Al", "join Bob", "gamemode spectator Bob", "status"), "1/20 online: Al");
	}

	@Test
	void spectatorAtLoginIsHiddenUnscheduled() {
		// Bob left as a spectator and PlayerList restores that mode on rejoin, so he is hidden
		// without a schedule and status shows nobody online.
		assertPrints(run("join Bob", "gamemode spectator Bob", "leave Bob", "join Bob", "status"),
				"Bob left the game\n[to Bob] UPDATE_LISTED Bob unlisted\n0/20 online: ");
	}

	@Test
	void commandsNeedLevelTwo() {
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		StealthCommand.registerCommands(new RegisterCommandsEvent(dispatcher));
		MinecraftServer server = new MinecraftServer(world);
		// Level 0 fails the command's requirement, so the dispatcher matches no root and throws;
		// level 2 runs "stealth list", which returns 1.
		assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("stealth list", new CommandSourceStack(server, 0)));
		assertEquals(1, dispatcher.execute("stealth list", new CommandSourceStack(server, 2)));
	}

	@Test
	void savedDataSkipsEntriesWithoutUuid() {
		StealthSavedData data = StealthSavedData.create();
		UUID al = UUID.randomUUID();
		UUID nameless = UUID.randomUUID();
		data.schedule(al, "Al");
		CompoundTag tag = data.save(new CompoundTag(), null);
		CompoundTag noName = new CompoundTag();
		noName.putUUID("UUID", nameless);
		// Type 10 is the compound id; getList hands back the list stored in the tag, so this
		// appends a UUID-only entry and an empty one, which load as an empty name and not at all.
		tag.getList("Players", 10).addAll(List.of(noName, new CompoundTag()));
		assertEquals(Map.of(al, "Al", nameless, ""), StealthSavedData.load(tag, null).getScheduledPlayers());
	}

	@Test
	void switchRevertedBeforeTheTickDoesNothing() {
		NeoForge.EVENT_BUS.register(StealthEvents.class);
		MinecraftServer server = new MinecraftServer(world);
		server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Bob"));
		ServerPlayer bob = server.getPlayerList().getPlayerByName("Bob");
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output));
		bob.setGameMode(GameType.SPECTATOR);
		bob.setGameMode(GameType.SURVIVAL);
		// Bob switches to spectator and back before the tick, and the test expects nothing
		// printed, not even the packets and messages a lasting switch causes; his login ran before
		// capture.
		server.tickServer();
		System.setOut(console);
		assertEquals("", output.toString());
	}
}
