// Stand-in for Bukkit 1.12.2's org.bukkit.entity.Player: a player of the stand-in server. What reaches
// the player (messages, kicks, menus, plugin messages) is printed, prefixed with the player's name.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public class Player implements HumanEntity, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private InetSocketAddress address;
	private boolean online;
	private Inventory openInventory;

	public Player(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	// the server's part: the player comes online from that address, or goes offline
	public void setOnline(InetSocketAddress address) {
		if (address == null)
			closeInventory();
		this.address = address;
		this.online = address != null;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public void sendMessage(String message) {
		StandInServer.print(name, message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return StandInServer.hasPermission(name, permission);
	}

	public void kickPlayer(String message) {
		// No PlayerKickEvent or PlayerQuitEvent is fired here, unlike Bukkit.
		StandInServer.print(name, "kick: " + message.replace("\n", "\nkick: "));
		setOnline(null);
	}

	/**
	 * Null when no menu is open here; Bukkit returns an InventoryView that is never null.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		// No InventoryOpenEvent is fired here, unlike Bukkit, so opening cannot be cancelled.
		closeInventory();
		openInventory = inventory;
		StandInServer.print(name, "menu: " + inventory.getTitle());
	}

	public void closeInventory() {
		if (openInventory == null)
			return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
		openInventory = null;
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!Bukkit.getMessenger().isOutgoingChannelRegistered(source, channel))
			throw new IllegalArgumentException("Channel " + channel + " is not registered by the plugin");
		List<String> fields = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
			while (in.available() > 0)
				fields.add(in.readUTF());
		} catch (IOException e) {
			fields.add("<" + message.length + " bytes>");
		}
		StandInServer.print(name, channel + ": " + String.join(" | ", fields).replace("\n", "\n" + channel + ": "));
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		StandInServer.print(name, "sound: " + sound + " " + volume + " " + pitch);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		StandInServer.print(name, "title: " + title + " / " + subtitle);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			StandInServer.print(name, "json: " + ComponentSerializer.toString(component));
		}
	}
}
