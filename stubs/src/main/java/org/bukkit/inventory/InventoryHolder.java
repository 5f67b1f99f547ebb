// Stand-in for Bukkit 1.12.2's org.bukkit.inventory.InventoryHolder: GlentBans' menus have none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
