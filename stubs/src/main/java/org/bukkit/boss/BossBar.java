// Stand-in for the Bukkit API: a boss bar, shown to its players as lines of text.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

	private final List<Player> players = new ArrayList<>();
	private String title;
	private double progress = 1.0;

	public BossBar(String title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
		players.forEach(this::show);
	}

	/**
	 * Unlike Bukkit: no 0–1 range check, and no redraw until setTitle or addPlayer.
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void addPlayer(Player player) {
		players.add(player);
		show(player);
	}

	public void removePlayer(Player player) {
		if (players.remove(player)) {
			player.sendMessage("boss bar gone");
		}
	}

	public void removeAll() {
		new ArrayList<>(players).forEach(this::removePlayer);
	}

	private void show(Player player) {
		player.sendMessage(String.format("boss bar: %s (%.2f)", title, progress));
	}
}
