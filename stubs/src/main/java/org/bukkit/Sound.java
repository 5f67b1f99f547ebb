// Stand-in for Bukkit 1.12.2's org.bukkit.Sound: GlentBans only names the type (Utils.playSound, never called).
package org.bukkit;

/**
 * No constants, unlike Bukkit's Sound.
 */
public enum Sound {
}
