// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
	private final GameProfile gameProfile;

	protected Player(GameProfile gameProfile) {
		super(gameProfile.getId());
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	public Component getDisplayName() {
		// Plain name; Minecraft adds team style and hover.
		return Component.literal(gameProfile.getName());
	}
}
