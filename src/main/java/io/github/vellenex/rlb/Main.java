/*
 * Plugin entry point that creates a shared boss bar and one RlbCommand instance, used both as the
 * rlb command executor and by the event listener, so both act on the same per-player round state.
 * On shutdown it hides the shared bar and then every per-player countdown bar.
 */
package io.github.vellenex.rlb;

import io.github.vellenex.rlb.commands.RlbCommand;
import io.github.vellenex.rlb.listeners.RlbListener;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private BossBar bossBar;
	private RlbCommand rlbCommand;

	@Override
	public void onEnable() {
		// Initialize the boss bar
		bossBar = Bukkit.createBossBar("Hello", BarColor.BLUE, BarStyle.SOLID);

		rlbCommand = new RlbCommand(this);
		getCommand("rlb").setExecutor(rlbCommand);
		getServer().getPluginManager().registerEvents(new RlbListener(rlbCommand), this);
	}

	@Override
	public void onDisable() {
		if (bossBar != null) {
			bossBar.removeAll();
		}
		rlbCommand.removeAllBars();
	}

	// Method to access the boss bar from other classes
	public BossBar getBossBar() {
		return bossBar;
	}
}
