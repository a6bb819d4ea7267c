// Stand-in for the Bukkit API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_SNARE, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}
