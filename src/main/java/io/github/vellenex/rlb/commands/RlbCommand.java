/*
 * Runs a per-player letter hunt. A command starts a short roll of random letters that settles on
 * one, then a boss-bar countdown during which the player must hold any item whose material name
 * starts with that letter. Each player's state lives in UUID-keyed maps that startBossBar fills
 * and clearBoss or removeBoss empties together. A countdown ends in win or lose, and both go
 * through completeRound, which schedules the next roll until the player's round limit is reached.
 * handleItemCheck is the public entry for outside item events.
 */
package io.github.vellenex.rlb.commands;

import io.github.vellenex.rlb.Main;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class RlbCommand implements CommandExecutor {

	/**
	 * Pool for both the rolling frames and the chosen letter; K, U and X are absent, so they can
	 * never be picked.
	 */
	private static final char[] LETTERS = "ABCDEFGHIJLMNOPQRSTVWYZ".toCharArray();
	/**
	 * Number of roll frames; at one frame per tick this lasts 3 seconds at 20 ticks per second.
	 */
	private static final int LOOP_TICKS = 60;
	private static final int UPDATE_INTERVAL = 1;
	private static final String SUBTITLE = "You must find this block in time!";

	private final Main plugin;
	/**
	 * Countdown length for bars started from now on; running bars keep their own total in
	 * activeDurations.
	 */
	private int durationSeconds;

	private final Map<UUID, BossBar> activeBars = new HashMap<>();
	private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();
	private final Map<UUID, BukkitTask> rollTasks = new HashMap<>();
	private final Map<UUID, BukkitTask> nextRoundTasks = new HashMap<>();
	private final Map<UUID, Character> activeLetters = new HashMap<>();
	/**
	 * Ticks left for the running countdown; divided by activeDurations it gives the bar progress.
	 */
	private final Map<UUID, Integer> remainingTicks = new HashMap<>();
	private final Map<UUID, Integer> activeDurations = new HashMap<>();
	/**
	 * Round limit per player, set only by maxround and read as 1 when absent; stop and round
	 * completion do not clear it.
	 */
	private final Map<UUID, Integer> maxRounds = new HashMap<>();
	/**
	 * Reset to 0 by random and incremented once per win or loss in completeRound.
	 */
	private final Map<UUID, Integer> roundsCompleted = new HashMap<>();
	private final Set<UUID> paused = new HashSet<>();

	public RlbCommand(Main plugin) {
		this.plugin = plugin;
		this.durationSeconds = plugin.getConfig().getInt("timer-seconds", 180);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length < 1) {
			sender.sendMessage("§cUsage: /rlb random | stop | pause | resume | settimer");
			return true;
		}

		if (args[0].equalsIgnoreCase("settimer")) {
			handleSetTimer(sender, args);
			return true;
		}

		if (args[0].equalsIgnoreCase("maxround")) {
			handleMaxRound(sender, args);
			return true;
		}

		// The target defaults to the sender if it is a player, but a second argument naming an
		// online player by exact name overrides it.
		Player target = sender instanceof Player p ? p : null;
		if (args.length > 1) {
			target = plugin.getServer().getPlayerExact(args[1]);
		}
		if (target == null) {
			sender.sendMessage("§cPlayer not found or command must be run by a player.");
			return true;
		}
		// Console is never the target, so it always needs rlb.others here.
		if (target != sender && !sender.hasPermission("rlb.others")) {
			sender.sendMessage("§cYou don't have permission to use this command.");
			return true;
		}

		switch (args[0].toLowerCase()) {
		case "random" -> {
			// Cancelling a queued next round and resetting the count makes a restart begin at
			// round 1 instead of racing a pending startRolling.
			cancelNextRound(target);
			roundsCompleted.put(target.getUniqueId(), 0);
			startRolling(target);
		}
		case "stop" -> stop(target);
		case "pause" -> pause(target);
		case "resume" -> resume(target);
		default -> sender.sendMessage("§cUsage: /rlb random | stop | pause | resume | settimer | maxround");
		}
		return true;
	}

	private void handleSetTimer(CommandSender sender, String[] args) {
		if (!sender.hasPermission("rlb.settimer")) {
			sender.sendMessage("§cYou don't have permission to use this command.");
			return;
		}

		if (args.length < 2) {
			sender.sendMessage("§cUsage: /rlb settimer <seconds>");
			return;
		}

		try {
			int seconds = Integer.parseInt(args[1]);
			// Values below 10 are rejected; the value is also saved to config so it survives
			// restarts.
			if (seconds < 10) {
				sender.sendMessage("§cTimer must be at least 10 seconds.");
				return;
			}
			durationSeconds = seconds;
			plugin.getConfig().set("timer-seconds", seconds);
			plugin.saveConfig();
			sender.sendMessage("§aCountdown timer set to §e" + seconds + "§a seconds.");
		} catch (NumberFormatException e) {
			sender.sendMessage("§cUsage: /rlb settimer <seconds>");
		}
	}

	private void handleMaxRound(CommandSender sender, String[] args) {
		if (!sender.hasPermission("rlb.maxround")) {
			sender.sendMessage("§cYou don't have permission to use this command.");
			return;
		}

		// The player is resolved before the argument count is checked, and here the player name is
		// the third argument, after the round count.
		Player target = sender instanceof Player p ? p : null;
		if (args.length > 2) {
			target = plugin.getServer().getPlayerExact(args[2]);
		}
		if (target == null) {
			sender.sendMessage("§cPlayer not found or command must be run by a player.");
			return;
		}

		if (args.length < 2) {
			sender.sendMessage("§cUsage: /rlb maxround <rounds> [player]");
			return;
		}

		try {
			int rounds = Integer.parseInt(args[1]);
			if (rounds < 1) {
				sender.sendMessage("§cMax rounds must be at least 1.");
				return;
			}
			maxRounds.put(target.getUniqueId(), rounds);
			sender.sendMessage("§aMax rounds set to §e" + rounds + "§a for §e" + target.getName() + "§a.");
		} catch (NumberFormatException e) {
			sender.sendMessage("§cUsage: /rlb maxround <rounds> [player]");
		}
	}

	/**
	 * Clears any existing countdown and roll first, so a second call replaces the running tasks
	 * instead of stacking them.
	 */
	private void startRolling(Player target) {
		clearBoss(target);
		cancelRoll(target);

		UUID id = target.getUniqueId();
		int max = maxRounds.getOrDefault(id, 1);
		int round = roundsCompleted.getOrDefault(id, 0) + 1;
		if (max > 1) {
			target.sendMessage("§eRound " + round + "/" + max + " §7- find the block!");
		}

		// The final letter is fixed up front; the frames shown while rolling are independent picks
		// and do not lead to it.
		char result = LETTERS[ThreadLocalRandom.current().nextInt(LETTERS.length)];

		// One-element array so the anonymous runnable can decrement a counter declared in the
		// enclosing method.
		final int[] updates = { LOOP_TICKS };

		BukkitTask rollTask = new BukkitRunnable() {
			@Override
			public void run() {
				char letter = LETTERS[ThreadLocalRandom.current().nextInt(LETTERS.length)];
				target.sendTitle("§e" + letter, "§f" + SUBTITLE, 0, 2, 0);

				// Pitch rises with the letter's position in the alphabet
				float pitch = 0.5f + ((letter - 'A') / 25f) * 1.5f;
				target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.5f, pitch);

				updates[0]--;
				// After the last frame the task cancels itself, drops its map entry, shows the
				// chosen letter with longer fades and hands off to the countdown.
				if (updates[0] <= 0) {
					cancel();
					rollTasks.remove(target.getUniqueId());
					target.sendTitle("§e" + result, "§f" + SUBTITLE, 10, 40, 20);
					startBossBar(target, result);
				}
			}
		}.runTaskTimer(plugin, 0, UPDATE_INTERVAL);

		rollTasks.put(target.getUniqueId(), rollTask);
	}

	private void startBossBar(Player target, char letter) {
		UUID id = target.getUniqueId();
		// At 20 ticks per second the default 180 seconds gives 3600 ticks.
		final int totalTicks = durationSeconds * 20;

		BossBar bar = Bukkit.createBossBar(barTitle(letter, durationSeconds), BarColor.YELLOW, BarStyle.SOLID);
		bar.setProgress(1.0);
		bar.addPlayer(target);

		activeBars.put(id, bar);
		activeLetters.put(id, letter);
		remainingTicks.put(id, totalTicks);
		activeDurations.put(id, totalTicks);
		// Clears any stale pause so a fresh countdown starts running.
		paused.remove(id);

		BukkitTask task = new BukkitRunnable() {
			@Override
			public void run() {
				// While paused the task keeps firing but returns before touching remainingTicks,
				// so the countdown freezes where it stood.
				if (paused.contains(id)) {
					return;
				}
				int left = remainingTicks.get(id) - 1;

				// Reaching zero cancels this task before lose, which is why lose does not need to
				// cancel it.
				if (left <= 0) {
					cancel();
					lose(target);
					return;
				}

				remainingTicks.put(id, left);
				bar.setProgress((double) left / activeDurations.get(id));

				// Once per whole second: refresh the title, tick a sound in the last 200 ticks
				// (alternating hat on even and snare on odd seconds, so 180 ticks left is 9
				// seconds and a snare), and poll the inventory.
				if (left % 20 == 0) {
					bar.setTitle(barTitle(letter, left / 20));

					if (left <= 200) {
						boolean even = (left / 20) % 2 == 0;
						target.playSound(target.getLocation(), even ? Sound.BLOCK_NOTE_BLOCK_HAT : Sound.BLOCK_NOTE_BLOCK_SNARE, 1.0f, 0.8f);
					}

					if (hasMatchingItem(target, letter)) {
						// win cancels this task through clearBoss.
						win(target);
					}
				}
			}
		}.runTaskTimer(plugin, 1, 1);

		activeTasks.put(id, task);
	}

	public void handleItemCheck(Player player, Material material) {
		UUID id = player.getUniqueId();
		// Players with no running countdown, or a paused one, cannot win.
		if (!activeBars.containsKey(id) || paused.contains(id)) {
			return;
		}
		char letter = activeLetters.get(id);
		// The given material wins on its own name, even if it is no longer in the inventory;
		// otherwise any matching item already held counts.
		if (material.name().startsWith(String.valueOf(letter)) || hasMatchingItem(player, letter)) {
			win(player);
		}
	}

	private boolean hasMatchingItem(Player player, char letter) {
		String prefix = String.valueOf(letter);
		// Matching is by enum constant name prefix over every item material, so for S both STONE
		// and SAND count.
		for (Material material : Material.values()) {
			if (material.isItem() && material.name().startsWith(prefix) && player.getInventory().contains(material)) {
				return true;
			}
		}
		return false;
	}

	private void win(Player target) {
		cancelRoll(target);
		clearBoss(target);
		target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
		target.sendTitle("§a§lCORRECT!", "§fYou found the block!", 10, 40, 20);
		// The next round, if any, waits 60 ticks.
		completeRound(target, 60);
	}

	private void lose(Player target) {
		// Uses removeBoss rather than clearBoss because the countdown task has already cancelled
		// itself; the bar is detached from all viewers.
		removeBoss(target);
		target.playSound(target.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
		target.sendTitle("§c§lLOSER", "§fJust try again.", 10, 60, 20);
		// Setting health to zero kills the player, and the next round waits 100 ticks to cover the
		// death screen.
		target.setHealth(0.0);
		completeRound(target, 100);
	}

	private void completeRound(Player target, int delayTicks) {
		UUID id = target.getUniqueId();
		int completed = roundsCompleted.getOrDefault(id, 0) + 1;
		roundsCompleted.put(id, completed);
		int max = maxRounds.getOrDefault(id, 1);

		// With max 3 and completed 1, this branch is skipped and round 2 is scheduled; once
		// completed reaches max nothing is queued, and the banner shows only for multi-round
		// games.
		if (completed >= max) {
			if (max > 1) {
				target.sendMessage("§aAll " + max + " rounds completed!");
				target.sendTitle("§a§lGAME COMPLETE!", "§fAll " + max + " rounds finished.", 10, 60, 20);
			}
		} else {
			target.sendTitle("§eRound " + (completed + 1) + "/" + max, "§7Get ready...", 10, 40, 20);
			BukkitTask task = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
				// Drops its own entry before rolling so the map only holds tasks that are still
				// pending.
				nextRoundTasks.remove(id);
				startRolling(target);
			}, delayTicks);
			// Kept so stop or random can cancel the pending round.
			nextRoundTasks.put(id, task);
		}
	}

	private void pause(Player target) {
		UUID id = target.getUniqueId();
		if (!activeBars.containsKey(id)) {
			target.sendMessage("§cNo active countdown to pause.");
			return;
		}
		if (paused.contains(id)) {
			target.sendMessage("§cCountdown is already paused.");
			return;
		}
		paused.add(id);
		BossBar bar = activeBars.get(id);
		// The normal title comes back at the next whole-second boundary after resume.
		bar.setTitle("§e" + activeLetters.get(id) + " §7| §cPAUSED §7| §f" + formatTime(remainingTicks.get(id) / 20));
		target.sendMessage("§aCountdown paused.");
	}

	private void resume(Player target) {
		UUID id = target.getUniqueId();
		if (!activeBars.containsKey(id)) {
			target.sendMessage("§cNo active countdown to resume.");
			return;
		}
		if (!paused.contains(id)) {
			target.sendMessage("§cCountdown is not paused.");
			return;
		}
		paused.remove(id);
		target.sendMessage("§aCountdown resumed.");
	}

	private void stop(Player target) {
		cancelRoll(target);
		cancelNextRound(target);
		clearBoss(target);
		// An empty title with zero timings clears any title still on screen, such as a roll frame.
		target.sendTitle("", "", 0, 0, 0);
		target.sendMessage("§eCountdown stopped.");
	}

	private void cancelRoll(Player target) {
		BukkitTask task = rollTasks.remove(target.getUniqueId());
		if (task != null) {
			task.cancel();
		}
	}

	private void cancelNextRound(Player target) {
		BukkitTask task = nextRoundTasks.remove(target.getUniqueId());
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Cancels the countdown task and removes only this player from the bar, then drops every
	 * per-player entry.
	 */
	private void clearBoss(Player target) {
		UUID id = target.getUniqueId();
		BukkitTask task = activeTasks.remove(id);
		if (task != null) {
			task.cancel();
		}
		BossBar bar = activeBars.remove(id);
		if (bar != null) {
			bar.removePlayer(target);
		}
		activeLetters.remove(id);
		remainingTicks.remove(id);
		activeDurations.remove(id);
		paused.remove(id);
	}

	/**
	 * Unlike clearBoss this leaves the task uncancelled and detaches every viewer from the bar.
	 */
	private void removeBoss(Player target) {
		UUID id = target.getUniqueId();
		activeTasks.remove(id);
		BossBar bar = activeBars.remove(id);
		if (bar != null) {
			bar.removeAll();
		}
		activeLetters.remove(id);
		remainingTicks.remove(id);
		activeDurations.remove(id);
		paused.remove(id);
	}

	public void removeAllBars() {
		// Only hides the bars; the maps and tasks are left as they are.
		activeBars.values().forEach(BossBar::removeAll);
	}

	private String barTitle(char letter, int seconds) {
		return "§e" + letter + " §7| §f" + formatTime(seconds);
	}

	private String formatTime(int totalSeconds) {
		// 125 seconds gives 02:05.
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}
}
