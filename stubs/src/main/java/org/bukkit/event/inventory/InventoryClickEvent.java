// Stand-in for Bukkit 1.12.2's org.bukkit.event.inventory.InventoryClickEvent: a click on a slot of the open menu.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
	private final Player player;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player player, int slot) {
		this.player = player;
		this.slot = slot;
	}

	public HumanEntity getWhoClicked() {
		return player;
	}

	public int getSlot() {
		return slot;
	}

	/**
	 * Always the open menu here; Bukkit gives whichever inventory was clicked, or null.
	 */
	public Inventory getClickedInventory() {
		return player.getOpenInventory();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
