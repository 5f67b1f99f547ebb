// Stand-in for Bukkit 1.12.2's org.bukkit.inventory.ItemStack: a numeric item id and data value, an amount
// and its meta (a player head, id 397 data 3, has a SkullMeta).
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
	private final int type;
	private final short damage;
	private int amount;
	private ItemMeta meta;

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		if (meta != null)
			return meta.clone();
		return type == 397 ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, damage);
		copy.setItemMeta(meta);
		return copy;
	}
}
