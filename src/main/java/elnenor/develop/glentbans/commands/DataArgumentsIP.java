/*
 * Parses the arguments of IP-based commands: the first argument is an IP, or a player name
 * resolved to a stored IP, followed by an optional time, rule or description, and it collects the
 * players and current names recorded for that IP.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class DataArgumentsIP {
	/**
	 * Stays -3 when no IP could be resolved, telling callers parsing stopped early; otherwise it
	 * starts at 0.
	 */
	long time = -3;
	String ip;
	String rule;
	String description;
	HashMap<String, UUID> map;
	HashMap<String, String> mapnames;

	public DataArgumentsIP(CommandSender sender, String[] args) {
		this.ip = args[0];
		if (!ip.contains(".")) {
			ip = sql.getIP(ip);
		}
		if (ip == null) {
			Messages.send(sender, "ip-null", "%entity%", args[0]);
			return;
		}
		this.time = 0;
		this.map = sql.getPlayers(ip);
		this.rule = null;
		this.description = null;
		if (args.length == 2) {
			// A second argument containing a dot is taken as a rule id, anything else as a time.
			if (args[1].contains(".")) {
				this.rule = args[1];
			} else {
				time = Rules.configFormatTime(args[1], sender);
			}
		} else if (args.length == 3) {
			if (args[2].contains(".")) {
				this.rule = args[2];
			} else {
				this.description = args[2];
			}
			time = Rules.configFormatTime(args[1], sender);
		} else if (args.length > 3) {
			time = Rules.configFormatTime(args[1], sender);
			this.description = String.join(" ", args).replaceFirst(args[0] + " " + args[1] + " ", "");
		}
		this.mapnames = new HashMap<>();
		map.keySet().forEach(player -> {
			mapnames.put(player, Bukkit.getOfflinePlayer(map.get(player)).getName());
		});
	}

	public long getTime() {
		return time;
	}

	public String getIP() {
		return ip;
	}

	public HashMap<String, UUID> getPlayers() {
		return map;
	}

	/**
	 * The argument is lowercased, so only lowercase keys from sql.getPlayers can match.
	 */
	public String getName(String player) {
		return mapnames.get(player.toLowerCase());
	}

	public Set<String> getNames() {
		return mapnames.keySet();
	}

	public UUID getUUID(String player) {
		return map.get(player.toLowerCase());
	}

	public String getRule() {
		return rule;
	}

	public String getDescription() {
		return description;
	}

}
