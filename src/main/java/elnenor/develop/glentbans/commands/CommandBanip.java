package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.Main;
import elnenor.develop.glentbans.Menu;
import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Logger;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the IP ban command. It follows the same order as the ban command, but the target is an
 * IP address and every player linked to it.
 */
public class CommandBanip implements CommandExecutor{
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
		DataArgumentsIP data = new DataArgumentsIP(sender, args);
		long time = data.getTime();
		// Any time of -2 or lower ends the command with no further message here.
		if(time <= -2) return true;
		String ip = data.getIP(), rule = data.getRule(), description = data.getDescription();
		if(sql.contains(ip, "banip")) {
			Messages.send(sender, "entity-contains-in-banip", "%entity%", ip);
			return true;
		}
		if(!sender.hasPermission("glentbans.protect.ignore")) {
			OfflinePlayer op;
			// One protected player among those linked to the IP blocks the whole IP ban.
			for(String player : data.getPlayers().keySet()) {
				op = Bukkit.getOfflinePlayer(data.getUUID(player));
				// Offline players can only be checked through the API, and are skipped when it is
				// unavailable.
				if(!op.isOnline()) {
					if(Main.getInstance().getAPI() != null && Commands.hasPermission(data, "glentbans.protect", player)) {
						Messages.send(sender, "player-protect", "%player%", data.getName(player));
						return true;
					}
				}else if(op.getPlayer().hasPermission("glentbans.protect")) {
					Messages.send(sender, "player-protect", "%player%", data.getName(player));
					return true;
				}
			}
		}
		// A custom description needs the custom permission and takes priority over a rule.
		if(description != null) {
			if(!Commands.checkPermission(sender, cmd.getName() + ".custom")) return true;
			sql.banip(sender, data, time, description);
		}else if(rule != null || description != null) {
			if(rule != null) {
				if(Rules.getTime(rule) == null) {
					Messages.send(sender, "rule-not-found", "%rule%", rule);
					return true;
				}
				// A non-zero time replaces the rule's default, so it requires timebypass.
				if(time != 0 && !Commands.checkPermission(sender, cmd.getName() + ".timebypass")) return true;
				sql.banip(sender, data, rule, time);
			}
		}else {
			if(sender instanceof Player) {
				if(time != 0 && !Commands.checkPermission(sender, cmd.getName() + ".timebypass")) return true;
				// The argument data is passed on so the menu can reach the players linked to this
				// IP.
				Menu.openMain((Player)sender, "banip", ip, time, data);
			}else Logger.warn("Невозможно открыть меню в консоли");
		}
		return true;
	}
}
