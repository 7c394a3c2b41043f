// Stand-in for NeoForge's PlayerEvent and the two player events the mod listens to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Extends Event directly; NeoForge's PlayerEvent goes through LivingEvent.
 */
public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}

	public static class PlayerChangeGameModeEvent extends PlayerEvent implements ICancellableEvent {
		private final GameType currentGameMode;
		/**
		 * Final here with no setter; NeoForge lets listeners replace it through setNewGameMode.
		 */
		private final GameType newGameMode;

		public PlayerChangeGameModeEvent(Player player, GameType currentGameMode, GameType newGameMode) {
			super(player);
			this.currentGameMode = currentGameMode;
			this.newGameMode = newGameMode;
		}

		public GameType getCurrentGameMode() {
			return currentGameMode;
		}

		public GameType getNewGameMode() {
			return newGameMode;
		}
	}

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}
}
