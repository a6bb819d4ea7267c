// Stand-in for a Minecraft server: loads the plugins, ticks 20 times a second and runs the lines typed on its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final CommandSender console = new CommandSender("CONSOLE");
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final File folder;

	public Server(File folder) {
		this.folder = folder;
		console.op = true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
			lines.add("stop");
		}).start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				try {
					server.dispatch(line);
				} catch (Exception e) {
					server.console.sendMessage("Error: " + e);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.get("name")));
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void dispatch(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		int colon = line.indexOf(':');
		switch (words[0]) {
		case "join" -> join(words[1]);
		case "op" -> getPlayerExact(words[1]).op = true;
		case "pickup" -> pickup(getPlayerExact(words[1]), Material.valueOf(words[2].toUpperCase()));
		case "stop" -> {
			stop();
			System.exit(0);
		}
		default -> command(colon < 0 ? console : getPlayerExact(line.substring(0, colon).trim()), line.substring(colon + 1));
		}
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name, player);
		return player;
	}

	public void pickup(Entity entity, Material material) throws ReflectiveOperationException {
		ItemStack stack = new ItemStack(material);
		pluginManager.callEvent(new EntityPickupItemEvent(entity, new Item(stack)));
		if (entity instanceof Player player) {
			// For players the stack is added whatever the listeners did; Bukkit's pickup event can
			// be cancelled, which leaves the item on the ground, but this stub's event has no
			// cancel flag.
			player.getInventory().addItem(stack);
		}
	}

	public void command(CommandSender sender, String text) {
		String[] words = text.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/**
	 * Ticks happen only when this is called; a Bukkit server ticks on its own 20 times a second.
	 */
	public void tick() {
		scheduler.tick();
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	public Player getPlayerExact(String name) {
		// Case-sensitive here; Bukkit's getPlayerExact ignores case.
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
