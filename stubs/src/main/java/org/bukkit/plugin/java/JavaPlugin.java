// Stand-in for the Bukkit API: a plugin, with its server, its commands and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private final Map<String, Command> commands = new HashMap<>();
	private Server server;
	private FileConfiguration config;

	public void init(Server server, Map<String, Object> description, File dataFolder) {
		this.server = server;
		// Read only from the data folder; Bukkit also takes defaults from the jar's config.yml.
		this.config = new FileConfiguration(new File(dataFolder, "config.yml"));
		Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
		declared.keySet().forEach(name -> commands.put((String) name, new Command()));
	}

	public Server getServer() {
		return server;
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		config.save();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
