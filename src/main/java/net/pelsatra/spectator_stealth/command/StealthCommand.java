/*
 * Adds an operator-only /stealth command that edits the persisted schedule of players to be put
 * into spectator stealth on their next login. Each subcommand resolves a typed name to a UUID
 * through the server's profile cache, fetches the saved data for that call, and reports the
 * outcome to the command source. Handlers return 0 on failure and a positive count on success.
 */
package net.pelsatra.spectator_stealth.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.pelsatra.spectator_stealth.SpectatorStealth;
import net.pelsatra.spectator_stealth.data.StealthSavedData;

@EventBusSubscriber(modid = SpectatorStealth.MOD_ID)
public final class StealthCommand {
    private StealthCommand() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("stealth")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("nextlogin")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(context -> schedule(context.getSource().getServer(), context.getSource(),
                                                StringArgumentType.getString(context, "player")))))
                        .then(Commands.literal("cancel")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(context -> cancel(context.getSource().getServer(), context.getSource(),
                                                StringArgumentType.getString(context, "player")))))
                        .then(Commands.literal("list")
                                .executes(context -> list(context.getSource().getServer(), context.getSource())))
        );
    }

    /**
     * Looks the name up in the profile cache rather than the online list, so offline players the
     * server has a profile for can be scheduled; the cached name is stored so later messages use
     * its canonical casing.
     */
    private static int schedule(MinecraftServer server, CommandSourceStack source, String playerName) {
        Optional<GameProfile> profile = server.getProfileCache().get(playerName);
        if (profile.isEmpty()) {
            source.sendFailure(Component.literal("Unknown player: " + playerName));
            return 0;
        }

        GameProfile gameProfile = profile.get();
        UUID uuid = gameProfile.getId();
        String name = gameProfile.getName();
        StealthSavedData data = StealthSavedData.get(server);
        // schedule returns false for a UUID already present and leaves the stored name unchanged.
        if (!data.schedule(uuid, name)) {
            source.sendFailure(Component.literal(name + " is already scheduled for stealth login."));
            return 0;
        }

        // The true flag also broadcasts the message to other operators.
        source.sendSuccess(() -> Component.literal(name + " will enter stealth on their next login."), true);
        return 1;
    }

    private static int cancel(MinecraftServer server, CommandSourceStack source, String playerName) {
        Optional<GameProfile> profile = server.getProfileCache().get(playerName);
        if (profile.isEmpty()) {
            source.sendFailure(Component.literal("Unknown player: " + playerName));
            return 0;
        }

        GameProfile gameProfile = profile.get();
        StealthSavedData data = StealthSavedData.get(server);
        if (!data.cancel(gameProfile.getId())) {
            source.sendFailure(Component.literal(gameProfile.getName() + " is not scheduled for stealth login."));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Cancelled stealth login for " + gameProfile.getName() + "."), true);
        return 1;
    }

    /**
     * Prints the scheduled names sorted case-insensitively, so {Zed, alex} lists alex then Zed;
     * the map's own order is not used here.
     */
    private static int list(MinecraftServer server, CommandSourceStack source) {
        Map<UUID, String> players = StealthSavedData.get(server).getScheduledPlayers();
        if (players.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No players are scheduled for stealth login."), false);
            // Returns 1 rather than 0 so an empty schedule still counts as a successful command.
            return 1;
        }

        source.sendSuccess(() -> Component.literal("Players scheduled for stealth login:"), false);
        players.values().stream()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(name -> source.sendSuccess(() -> Component.literal("- " + name), false));
        return players.size();
    }
}
