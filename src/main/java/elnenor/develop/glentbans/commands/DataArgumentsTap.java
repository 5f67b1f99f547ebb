/*
 * Parses arguments for commands that take no time: a target player, plus either a rule or a
 * description, never both. It then resolves the target's UUID and display name. For example,
 * ["Bob","spam","again"] gives the description "spam again", while ["Bob","3.1","x"] gives the
 * rule "3.1" and ignores "x".
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.sql;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class DataArgumentsTap {
	String player;
	String rule;
	String description;
	String name;
	UUID uuid;

	public DataArgumentsTap(CommandSender sender, String[] args) {
		this.player = args[0];
		rule = null;
		this.description = null;
		if (args.length >= 2) {
			if (args[1].contains(".")) {
				rule = args[1];
			} else {
				description = String.join(" ", args).replaceFirst(args[0] + " ", "");
			}
		}
		// When no UUID is stored, the display name is the raw argument.
		this.uuid = sql.getUUID(player);
		if (uuid == null) {
			this.name = player;
		} else {
			this.name = Bukkit.getOfflinePlayer(uuid).getName();
		}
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
