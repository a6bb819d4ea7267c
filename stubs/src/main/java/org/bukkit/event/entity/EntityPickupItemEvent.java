// Stand-in for the Bukkit API: an entity picks up an item.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;

public class EntityPickupItemEvent {

	private final Entity entity;
	private final Item item;

	public EntityPickupItemEvent(Entity entity, Item item) {
		this.entity = entity;
		this.item = item;
	}

	public Entity getEntity() {
		return entity;
	}

	public Item getItem() {
		return item;
	}
}
