// Stand-in for Bukkit 1.12.2's org.bukkit.command.ConsoleCommandSender: the console has every permission.
package org.bukkit.command;

import org.bukkit.craftbukkit.StandInServer;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		StandInServer.print("console", message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}
}
