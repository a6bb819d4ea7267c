/*
 * Forwards each item pickup by a player to the shared command object, passing the player and the
 * picked-up material so the command can run its item check.
 */
package io.github.vellenex.rlb.listeners;

import io.github.vellenex.rlb.commands.RlbCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

public class RlbListener implements Listener {

    private final RlbCommand command;

    public RlbListener(RlbCommand command) {
        this.command = command;
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Mobs and other non-player entities also raise this event, so they are dropped here; the
        // pattern binding supplies the typed player.
        if (!(event.getEntity() instanceof Player player)) return;
        command.handleItemCheck(player, event.getItem().getItemStack().getType());
    }
}
