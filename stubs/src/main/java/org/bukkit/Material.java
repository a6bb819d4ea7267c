// Stand-in for the Bukkit API: a few materials, items for each letter and some that are not items.
package org.bukkit;

public enum Material {
	AIR(false), FIRE(false), LAVA(false), WATER(false),
	APPLE, BONE, CACTUS, DIRT, EGG, FEATHER, GLASS, HAY_BLOCK, ICE, JUKEBOX, KELP, LADDER, MELON,
	NETHERRACK, OAK_LOG, PAPER, QUARTZ, REDSTONE, STONE, TNT, VINE, WHEAT, YELLOW_WOOL, ZOMBIE_HEAD;

	private final boolean item;

	Material() {
		this(true);
	}

	Material(boolean item) {
		this.item = item;
	}

	public boolean isItem() {
		return item;
	}
}
