/*
 * Handles the ban command. With no arguments it shows help lines that depend on the sender's
 * permissions. Otherwise it parses the arguments, refuses targets already banned or protected, and
 * then bans with a custom description, bans by rule, or opens the ban menu. Permission checks run
 * before each branch acts, and every path returns true.
 */
package elnenor.develop.glentbans.commands;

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

public class CommandBan implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Commands.checkPermission(sender, cmd.getName() + ".use")) return true;
		if(args.length == 0) {
			Messages.send(sender, "help.use", "%command%", cmd.getName());
			Messages.send(sender, "help.fast", "%command%", cmd.getName());
			if(sender.hasPermission("glentbans." + cmd.getName() + ".timebypass")) {
				Messages.send(sender, "help.custom-time", "%command%", cmd.getName());
				Messages.send(sender, "help.fast-custom-time", "%command%", cmd.getName());
			}
			if(sender.hasPermission("glentbans." + cmd.getName() + ".custom")) {
				Messages.send(sender, "help.custom-all", "%command%", cmd.getName());
			}
			return true;
		}
		DataArguments data = new DataArguments(sender, args);
		long time = data.getTime();
		// A time of -2 ends the command here without any further message from this method.
		if(time == -2) return true;
		String player = data.getPlayer(), name = data.getName(), rule = data.getRule(), description = data.getDescription();
		if(sql.contains(player, "ban")) {
			Messages.send(sender, "entity-contains-in-ban", "%entity%", name);
			return true;
		}
		Player p = Bukkit.getPlayer(player);
		if(!sender.hasPermission("glentbans.protect.ignore")) {
			// Bukkit.getPlayer can match by name prefix, so an online player whose name is not
			// exactly the requested one is treated as offline.
			if(p != null && !p.getName().equals(player)) p = null;
			if(p == null) {
				// Offline targets are checked for protection only when the API is present;
				// otherwise the check is skipped.
				if(Main.getInstance().getAPI() != null && Commands.hasPermission(data, "glentbans.protect")) {
					Messages.send(sender, "player-protect", "%player%", name);
					return true;
				}
			}else if(p.hasPermission("glentbans.protect")) {
				Messages.send(sender, "player-protect", "%player%", name);
				return true;
			}
		}
		if(description != null) {
			if(!Commands.checkPermission(sender, cmd.getName() + ".custom")) return true;
			sql.ban(sender, name, time, description);
		}else if(rule != null || description != null) {
			if(rule != null) {
				// An unknown rule is rejected before the time permission is checked.
				if(Rules.getTime(rule) == null) {
					Messages.send(sender, "rule-not-found", "%rule%", rule);
					return true;
				}
				// A time of 0 needs no timebypass permission; any other time does.
				if(time != 0 && !Commands.checkPermission(sender, cmd.getName() + ".timebypass")) return true;
				sql.ban(sender, name, rule, time);
			}
		}else {
			// Without a rule or description, only a player sender can go on, through the menu.
			if(sender instanceof Player) {
				if(time != 0 && !Commands.checkPermission(sender, cmd.getName() + ".timebypass")) return true;
				Menu.openMain((Player)sender, "ban", name, time, null);
			}else Logger.warn("Невозможно открыть меню в консоли");
		}
		return true;
	}
}
