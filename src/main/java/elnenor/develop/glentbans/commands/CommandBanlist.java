/*
 * Handles the ban-list command. After a permission check, it loads every active ban and opens a
 * paged menu for a player sender. An optional page argument is checked against the number of
 * active entries.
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

public class CommandBanlist implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Commands.checkPermission(sender, cmd.getName() + ".use")) return true;
		if(!(sender instanceof Player)) {
			Logger.warn("Невозможно открыть меню в консоли");
			return true;
		}
		// The list is loaded before the page is parsed because the valid page range depends on how
		// many active bans exist, and getAll already drops expired ones.
		Map<String, List<Object>> map = sql.getAll("ban");
		int page = 1;
		if(args.length != 0) {
			String pageStr = args[0];
			// Digits only rules out signs and other text. At most nine digits keeps the value
			// below Integer.MAX_VALUE, so parseInt cannot overflow; "0" passes here and is
			// rejected by the range check.
			if(!pageStr.matches("[0-9]+") || pageStr.length() > 9) {
				Messages.send(sender, "number-error");
				return true;
			}
			page = Integer.parseInt(pageStr);
			// 28 entries per page
			int allpage = ((map.size()-1) / 28) + 1;
			// For example, 29 bans give 28/28+1 = 2 pages, and an empty list gives -1/28+1 = 1
			// because Java division truncates toward zero. With no argument, page 1 opens
			// unchecked.
			if(page>allpage || page<=0) {
				Messages.send(sender, "page-not-found", "%allpage%", allpage+"");
				return true;
			}
		}
		Menu.openList((Player)sender, "ban", map, page, "give-new");
		return true;
	}
}
