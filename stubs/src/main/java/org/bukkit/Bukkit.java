// Stand-in for Bukkit 1.12.2's org.bukkit.Bukkit: the server's static facade, answered by the stand-in
// server (org.bukkit.craftbukkit.StandInServer).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;

public final class Bukkit {
	private static final PluginManager pluginManager = new PluginManager();
	private static final ServicesManager servicesManager = new ServicesManager();
	private static final Messenger messenger = new Messenger();
	private static final ConsoleCommandSender console = new ConsoleCommandSender();

	private Bukkit() {
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static ServicesManager getServicesManager() {
		return servicesManager;
	}

	public static Messenger getMessenger() {
		return messenger;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return StandInServer.getOnlinePlayers();
	}

	// the online player of that name, ignoring case, else the one whose name it starts nearest
	public static Player getPlayer(String name) {
		String lower = name.toLowerCase();
		Player found = null;
		for (Player player : getOnlinePlayers()) {
			String other = player.getName().toLowerCase();
			if (other.equals(lower))
				return player;
			if (other.startsWith(lower) && (found == null || other.length() < found.getName().length()))
				found = player;
		}
		return found;
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return StandInServer.getOfflinePlayer(id);
	}

	/**
	 * The owner is dropped here, unlike Bukkit, whose inventory keeps it as its holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	/**
	 * Bukkit sends only to holders of bukkit.broadcast.user; this stub sends to every online
	 * player and the console.
	 */
	public static int broadcastMessage(String message) {
		getOnlinePlayers().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
		return getOnlinePlayers().size();
	}
}
