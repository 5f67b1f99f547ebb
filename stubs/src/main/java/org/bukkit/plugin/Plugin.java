// Stand-in for Bukkit 1.12.2's org.bukkit.plugin.Plugin: the plug-in that registers listeners and channels.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
