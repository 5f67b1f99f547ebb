/*
 * Handles the warn command by checking permission, printing help when no arguments are given, and
 * parsing the rest with DataArgumentsTap. A protected target stops the command unless the sender
 * may ignore protection. After that there are three paths: a custom description (which needs the
 * .custom permission), a rule that must be known, or the warn menu when only a player was given.
 * Both warning paths send the warning and log it in history with a duration of 0.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.Listener;
import elnenor.develop.glentbans.Main;
import elnenor.develop.glentbans.Menu;
import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Logger;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandWarn implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!Commands.checkPermission(sender, cmd.getName() + ".use")) {
			return true;
		}
		if (args.length == 0) {
			Messages.send(sender, "help.use", "%command%", cmd.getName());
			Messages.send(sender, "help.fast", "%command%", cmd.getName());
			if (sender.hasPermission("glentbans." + cmd.getName() + ".custom")) {
				Messages.send(sender, "help.custom", "%command%", cmd.getName());
			}
			return true;
		}

		DataArgumentsTap data = new DataArgumentsTap(sender, args);
		String player = data.getPlayer();
		String name = data.getName();
		String rule = data.getRule();
		String description = data.getDescription();

		// Bukkit.getPlayer can match a player whose name only starts with the argument, so any
		// match that is not exact is discarded. This keeps the protection check on the named
		// player.
		Player p = Bukkit.getPlayer(player);
		if (!sender.hasPermission("glentbans.protect.ignore")) {
			if (p != null && !p.getName().equals(player)) {
				p = null;
			}
			if (p == null) {
				// When the target is offline, protection is checked on the parsed data, but only
				// when the plugin's API object exists; without it, offline targets are never
				// blocked.
				if (Main.getInstance().getAPI() != null && Commands.hasPermission(data, "glentbans.protect")) {
					Messages.send(sender, "player-protect", "%player%", name);
					return true;
				}
			} else if (p.hasPermission("glentbans.protect")) {
				Messages.send(sender, "player-protect", "%player%", name);
				return true;
			}
		}

		// DataArgumentsTap sets either a rule or a description, never both, so the rule here is
		// null.
		if (description != null) {
			if (!Commands.checkPermission(sender, cmd.getName() + ".custom")) {
				return true;
			}
			// CUSTOM DESCRIPTION AND NO TIME
			Listener.sendWarn(player, sender.getName(), rule, description);
			sql.addHistory("warn", player, sender.getName(), 0, description, rule);
		} else if (rule != null || description != null) {
			if (rule != null) {
				if (Rules.getTime(rule) == null) {
					Messages.send(sender, "rule-not-found", "%rule%", rule);
					return true;
				}
				// RULE
				description = Rules.getDescription(rule);
				Listener.sendWarn(player, sender.getName(), rule, description);
				sql.addHistory("warn", player, sender.getName(), 0, description, rule);
			}
		} else {
			// Reached when only a player name was given; the menu needs a player, so the console
			// only gets a logged warning.
			if (sender instanceof Player) {
				// MENU
				Menu.openMain((Player) sender, "warn", name, 0, null);
				return true;
			} else {
				Logger.warn("Невозможно открыть меню в консоли");
				return true;
			}
		}
		return true;
	}

}
