// Stand-in for Bukkit 1.12.2's org.bukkit.event.Listener: a class whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
