// Stand-in for the Bukkit API: the static calls the plugin makes.
package org.bukkit;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class Bukkit {

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(title);
	}
}
