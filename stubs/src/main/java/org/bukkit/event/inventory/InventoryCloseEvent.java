// Stand-in for Bukkit 1.12.2's org.bukkit.event.inventory.InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's event, this stub has no closed inventory or view.
 */
public class InventoryCloseEvent extends Event {
	private final Player player;

	public InventoryCloseEvent(Player player) {
		this.player = player;
	}

	public HumanEntity getPlayer() {
		return player;
	}
}
