// Stand-in for Bukkit 1.12.2's org.bukkit.OfflinePlayer: the members that GlentBans calls.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	boolean isOnline();

	String getName();

	Player getPlayer();
}
