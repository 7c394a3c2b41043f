/*
 * Connects game events to stealth handling: spectator transitions are gathered during a tick and
 * resolved after it, and logins apply any scheduled stealth. Game-mode events only queue a
 * direction into the shared pending map, and the post-tick handler drains it and calls
 * StealthManager to enter or exit once the player's actual state agrees. The login handler forces
 * spectator itself between the begin and end login transition calls, which stops that change from
 * being queued.
 */
package net.pelsatra.spectator_stealth.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.pelsatra.spectator_stealth.SpectatorStealth;
import net.pelsatra.spectator_stealth.data.StealthSavedData;
import net.pelsatra.spectator_stealth.stealth.StealthManager;
import net.pelsatra.spectator_stealth.stealth.TabListController;

@EventBusSubscriber(modid = SpectatorStealth.MOD_ID)
public final class StealthEvents {
    // Game mode changes (true = entering spectator) handled on the next server tick
    private static final Map<UUID, Boolean> PENDING_TRANSITIONS = new HashMap<>();

    private StealthEvents() {
    }

    @SubscribeEvent
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Skips the change made by onLogin, which handles entering directly.
        if (StealthManager.isLoginTransition(player)) {
            return;
        }

        GameType current = event.getCurrentGameMode();
        GameType next = event.getNewGameMode();
        // Only crossings into or out of spectator are recorded; the first one in a tick is kept, so
        // the tick can tell when a later change reverted it.
        if (current != GameType.SPECTATOR && next == GameType.SPECTATOR) {
            PENDING_TRANSITIONS.putIfAbsent(player.getUUID(), true);
        } else if (current == GameType.SPECTATOR && next != GameType.SPECTATOR) {
            PENDING_TRANSITIONS.putIfAbsent(player.getUUID(), false);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING_TRANSITIONS.isEmpty()) {
            return;
        }

        // Copies then clears before iterating, so changes triggered while entering or exiting are
        // queued for the next tick instead of altering the map being walked.
        Map<UUID, Boolean> transitions = new HashMap<>(PENDING_TRANSITIONS);
        PENDING_TRANSITIONS.clear();

        for (Map.Entry<UUID, Boolean> entry : transitions.entrySet()) {
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            // Players who left before the tick are dropped.
            if (player == null) {
                continue;
            }

            boolean entering = entry.getValue();
            boolean actuallyStealth = StealthManager.isStealth(player);
            // Acts only when the final state matches the first recorded direction: survival to
            // spectator and back to survival in one tick keeps true, but the player is not
            // stealthed, so nothing runs.
            if (entering && actuallyStealth) {
                StealthManager.enter(player);
            } else if (!entering && !actuallyStealth) {
                StealthManager.exit(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.getServer() == null) {
            return;
        }

        StealthSavedData data = StealthSavedData.get(player.getServer());
        boolean scheduled = data.isScheduled(player.getUUID());

        // The finally block ends the transition even if setting the game mode throws, so later
        // game-mode changes are not ignored.
        if (scheduled && !StealthManager.isStealth(player)) {
            StealthManager.beginLoginTransition(player);
            try {
                player.setGameMode(GameType.SPECTATOR);
            } finally {
                StealthManager.endLoginTransition(player);
            }
        }

        if (StealthManager.isStealth(player)) {
            // The entry is consumed only once stealth actually took effect; if the player ends up
            // not stealthed, it stays for the next login.
            if (scheduled) {
                data.consume(player.getUUID());
            }
            TabListController.hide(player);
            // Makes the server rebuild its status, so the status mixin filters this player out.
            player.getServer().invalidateStatus();
        } else if (scheduled) {
            TabListController.show(player);
            StealthManager.announceJoin(player);
        }

        // Runs for every login, not only scheduled ones, with the joining player as the viewer.
        TabListController.syncStealthPlayersForViewer(player);
    }
}
