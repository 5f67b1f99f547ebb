// Stand-in for Bukkit 1.12.2's org.bukkit.plugin.messaging.Messenger: the channels a plug-in may send on.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Set<String> outgoing = new HashSet<>();

	/**
	 * Unlike Bukkit, this stub accepts any channel name unchecked.
	 */
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		outgoing.add(plugin.getName() + ":" + channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin) {
		outgoing.removeIf(key -> key.startsWith(plugin.getName() + ":"));
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + ":" + channel);
	}
}
