/*
 * Lifts a ban by player name or IP address: an argument containing a dot is looked up as an IP
 * ban, any other as a name ban that falls back to a ban on the IP stored for that player. After
 * removing the record it writes an unban history entry and broadcasts a notice built from the
 * message templates.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Messages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandUnban implements CommandExecutor {

	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
		if (!Commands.checkPermission(sender, cmd.getName() + ".use")) {
			return true;
		}
		if (args.length == 0) {
			Messages.send(sender, "help.undo", "%command%", cmd.getName());
			return true;
		}

		String entity = args[0];
		String ban = "ban";
		if (entity.contains(".")) {
			ban = "banip";
		}

		ResultSet resultSet = sql.get(entity, ban);
		try {
			boolean notFound;
			if (ban.equals("ban")) {
				notFound = !resultSet.next();
				if (notFound) {
					String ip = sql.getIP(entity);
					if (ip != null) {
						// A player with no name ban may still be covered by an IP ban, so that
						// record is tried before reporting not found.
						resultSet = sql.get(ip, "banip");
						notFound = !resultSet.next();
					}
					if (notFound) {
						Messages.send(sender, "entity-not-found-" + ban, "%entity%", args[0]);
						return true;
					}
					// From here on the IP record is the one removed and logged, with the IP as the
					// entity.
					entity = ip;
					ban = "banip";
				}
			} else {
				notFound = !resultSet.next();
				if (notFound) {
					Messages.send(sender, "entity-not-found-" + ban, "%entity%", args[0]);
					return true;
				}
			}

			String rule = resultSet.getString("rule");
			String description = resultSet.getString("description");
			long timeset = resultSet.getLong("timeset");
			String name = entity;
			if (ban.equals("ban")) {
				UUID uuid = sql.getUUID(entity);
				if (uuid != null) {
					name = Bukkit.getOfflinePlayer(uuid).getName();
				}
			}

			sql.remove(entity, ban);
			// The logged duration is current epoch milliseconds minus the stored timeset, e.g.
			// 10000 minus 4000 gives 6000.
			sql.addHistory("unban", entity, sender.getName(), new Date().getTime() - timeset, description, rule);
			List<String> notif = Messages.getList("broadcast-message.unban");
			final List<String> arrList = new ArrayList<>(
					Arrays.asList("%punisher%", sender.getName(), "%entity%", name, "%rule%", rule));
			// A template line equal to %type% becomes the ban or banip type format lines, and a
			// %rule% line becomes the rule format lines, or is dropped when the ban had no rule.
			int indexType = notif.indexOf("%type%");
			if (indexType != -1) {
				notif.remove(indexType);
				notif.addAll(indexType, Messages.getList("format.unban.type-" + ban));
			}
			int indexRule = notif.indexOf("%rule%");
			if (indexRule != -1) {
				notif.remove(indexRule);
				if (rule != null) {
					notif.addAll(indexRule, Messages.getList("format.unban.rule"));
				}
			}
			// Each placeholder at an even index of arrList is replaced by the value after it;
			// appending an empty string turns a null rule into the text null rather than passing
			// null to replace.
			notif.replaceAll(new UnaryOperator<String>() {
				// t = "%arg0% asd %arg1% zxc %arg2% qwe"
				// a = ["%arg0%", "1", "%arg1%", "2", "%arg2%", "3"]
				@Override
				public String apply(String t) {
					// i = 0 1 2
					for (int i = 0; i < arrList.size() / 2; i++) {
						// [i*2] i*2+1
						// [0] 1
						// [2] 3
						// [4] 5
						t = t.replace(arrList.get(i * 2), arrList.get(i * 2 + 1) + "");
					}
					return t;
				}
			});
			Bukkit.broadcastMessage(String.join("\n", notif));
		} catch (SQLException e) {
			// A database error is only printed, and the command still returns true.
			e.printStackTrace();
		}

		return true;
	}
}
