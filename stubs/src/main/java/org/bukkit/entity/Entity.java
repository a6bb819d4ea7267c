// Stand-in for the Bukkit API: anything in the world that can pick up an item.
package org.bukkit.entity;

public interface Entity {
}
