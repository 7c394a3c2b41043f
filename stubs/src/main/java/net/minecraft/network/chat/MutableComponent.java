// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	// The server's language, cut to the keys the mod uses; an unknown key shows as itself.
	private static final Map<String, String> LANGUAGE = Map.of(
			"multiplayer.player.joined", "%s joined the game", "multiplayer.player.left", "%s left the game");

	private final String text;
	private final Object[] args;

	MutableComponent(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	// The console shows plain text, so the colour is not kept.
	public MutableComponent withStyle(ChatFormatting format) {
		return this;
	}

	public String getString() {
		if (args == null) {
			return text;
		}
		Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
		return String.format(LANGUAGE.getOrDefault(text, text), shown);
	}
}
