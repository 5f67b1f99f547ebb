/*
 * Handles the history command: with a target name it loads every history record tied to that name
 * and opens a menu on page 1 for a player sender.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.Menu;
import elnenor.develop.glentbans.sql;
import elnenor.develop.glentbans.utils.Logger;
import elnenor.develop.glentbans.utils.Messages;

import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHistory implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Commands.checkPermission(sender, cmd.getName() + ".use")) return true;
		// Permission is checked before arguments, so a sender without it never sees the help text.
		if(args.length == 0) {
			Messages.send(sender, "help.history");
			return true;
		}
		if(sender instanceof Player) {
			Map<Long, List<Object>> map = sql.getHistory(args[0]);
			// An empty map covers both an unknown name and a name with no records. The console
			// branch below only warns and never queries.
			if(map.size() == 0) Messages.send(sender, "history-not-found", "%entity%", args[0]);
			else Menu.openHistory((Player)sender, args[0], map, 1, "new");
		}else Logger.warn("Невозможно открыть меню в консоли");
		return true;
	}
}
