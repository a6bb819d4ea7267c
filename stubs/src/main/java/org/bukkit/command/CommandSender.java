// Stand-in for the Bukkit API: who sends commands; what they are shown is printed with their name and kept in seen.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

	public final List<String> seen = new ArrayList<>();
	public boolean op;
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		String text = message.replaceAll("§.", "");
		seen.add(text);
		System.out.println("[" + name + "] " + text);
	}
}
