// Stand-in for Bukkit 1.12.2's org.bukkit.inventory.meta.SkullMeta: as on a 1.12.2 server, a head's skin
// is the GameProfile in its private field "profile".
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
	private GameProfile profile;

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}
}
