/*
 * Sends messages to the server console, prefixed with the plugin name and with '&' color codes in
 * the text translated.
 */
package elnenor.develop.glentbans.utils;

import elnenor.develop.glentbans.Main;

import org.bukkit.Bukkit;

public class Logger {
	
	public static void info(String info){
		Bukkit.getConsoleSender().sendMessage("§7[§e"+Main.getInstance().getName() +"§7] "+ StringUtils.color(info));
	}
	
	public static void warn(String warn){
		// Like info, but the §e starts the message text in yellow.
		Bukkit.getConsoleSender().sendMessage("§7[§e"+Main.getInstance().getName() +"§7] §e"+ StringUtils.color(warn));
	}
}
