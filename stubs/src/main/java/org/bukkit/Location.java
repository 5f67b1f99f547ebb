// Stand-in for Bukkit 1.12.2's org.bukkit.Location: GlentBans only hands it on (Utils.playSound).
package org.bukkit;

/**
 * Empty, unlike Bukkit's Location, which holds a world and coordinates.
 */
public class Location {
}
