// Stand-in for Bukkit 1.12.2's org.bukkit.event.inventory.InventoryType: the stand-in's menus are chests.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST
}
