/*
 * Turns command arguments into a target player, an optional time, a rule or description, and the
 * target's UUID and display name. The arguments are read by position: a value containing a dot is
 * taken as a rule, and the second argument is otherwise read as a time.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Rules;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class DataArguments {
	/**
	 * Stays 0 when only the player is given.
	 */
	long time = 0;
	String player;
	String rule;
	String description;
	String name;
	UUID uuid;

	// -2 error
	public DataArguments(CommandSender sender, String[] args) {
		this.player = args[0];
		this.rule = null;
		this.description = null;
		// ["Bob","1.2"] gives rule "1.2", while ["Bob","1d"] is parsed as a time.
		if (args.length == 2) {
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
		// With no stored UUID, the name falls back to the raw argument.
		this.uuid = sql.getUUID(player);
		if (uuid == null) {
			this.name = player;
		} else {
			this.name = Bukkit.getOfflinePlayer(uuid).getName();
		}
	}

	public long getTime() {
		return time;
	}

	public String getPlayer() {
		return player;
	}

	public String getName() {
		return name;
	}

	public UUID getUUID() {
		return uuid;
	}

	public String getRule() {
		return rule;
	}

	public String getDescription() {
		return description;
	}
}
