// Stand-in for brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

	public void register(ArgumentBuilder<S> command) {
		roots.add(command);
	}

	// Each word goes to the first child the source may use that is that literal or an argument.
	public int execute(String input, S source) {
		List<ArgumentBuilder<S>> children = roots;
		ArgumentBuilder<S> node = null;
		Map<String, Object> arguments = new HashMap<>();
		for (String word : input.trim().split(" +")) {
			node = children.stream().filter(child -> child.requirement.test(source))
					.filter(child -> child.argument || child.name.equals(word)).findFirst().orElse(null);
			if (node == null) {
				break;
			}
			arguments.put(node.name, word);
			children = node.children;
		}
		if (node == null || node.command == null) {
			// Brigadier throws CommandSyntaxException here; this dispatcher throws
			// IllegalArgumentException instead.
			throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		}
		return node.command.run(new CommandContext<>(source, arguments));
	}
}
