// Stand-in for the Bukkit API: what a player holds.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {

	private final List<ItemStack> items = new ArrayList<>();

	public void addItem(ItemStack item) {
		items.add(item);
	}

	public boolean contains(Material material) {
		return items.stream().anyMatch(item -> item.getType() == material);
	}
}
