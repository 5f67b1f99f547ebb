// Stand-in for Bukkit 1.12.2's org.bukkit.event.EventPriority: handlers run from the lowest priority up.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, NORMAL
}
