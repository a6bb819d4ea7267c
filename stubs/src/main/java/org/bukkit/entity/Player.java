// Stand-in for the Bukkit API: a player, whose screen and speakers are the console and the list seen.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender implements Entity {

	private final PlayerInventory inventory = new PlayerInventory();
	private final Location location = new Location();

	public Player(String name) {
		super(name);
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes());
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Fade-in, stay and fade-out are ignored; Bukkit shows the title for those ticks.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		sendMessage("title: " + title + " / " + subtitle);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("sound: " + sound + " " + volume + " " + pitch);
	}

	public void setHealth(double health) {
		sendMessage("health: " + health);
	}
}
