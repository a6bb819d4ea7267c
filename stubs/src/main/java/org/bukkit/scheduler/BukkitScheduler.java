// Stand-in for the Bukkit API: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<BukkitTask> tasks = new ArrayList<>();
	private long tick;

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
		return schedule(runnable, delay, 0);
	}

	BukkitTask schedule(Runnable runnable, long delay, long period) {
		BukkitTask task = new BukkitTask(runnable, tick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	public void tick() {
		tick++;
		for (BukkitTask task : new ArrayList<>(tasks)) {
			if (!task.cancelled && task.next <= tick) {
				task.next += task.period;
				task.cancelled = task.period <= 0;
				// A throw here skips this tick's later tasks; Bukkit logs it and continues.
				task.runnable.run();
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}
}
