/*
 * A permitted player gets Menu.openMain with "rules"; from the console only a warning is logged.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.Menu;
import elnenor.develop.glentbans.utils.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRules implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The node is the command's name plus ".use"; returning true stops Bukkit from also
		// sending the usage text.
		if(!Commands.checkPermission(sender, cmd.getName() + ".use")) return true;
		if(sender instanceof Player) Menu.openMain((Player)sender, "rules", null);
		else Logger.warn("Невозможно открыть меню в консоли");
		return true;
	}
}
