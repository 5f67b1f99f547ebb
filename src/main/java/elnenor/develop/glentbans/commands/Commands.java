/*
 * Shared permission helpers for the command classes: one checks the sender and reports a refusal,
 * the others ask LuckPerms whether a possibly offline target holds a permission.
 */
package elnenor.develop.glentbans.commands;

import elnenor.develop.glentbans.Main;
import elnenor.develop.glentbans.utils.Messages;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.command.CommandSender;

public class Commands {

	/**
	 * Prefixes the node with glentbans., so kick.use checks glentbans.kick.use, and sends
	 * permission-message to the sender when it is missing.
	 */
	public static boolean checkPermission(CommandSender sender, String permStr) {
		if (sender.hasPermission("glentbans." + permStr)) {
			return true;
		} else {
			Messages.send(sender, "permission-message");
			return false;
		}
	}

	/**
	 * Uses the cached LuckPerms user by name, else loads it by UUID and blocks until the load
	 * finishes; callers must first confirm the API exists, since getAPI is dereferenced directly.
	 */
	public static boolean hasPermission(DataArguments data, String permStr) {
		UserManager manager = Main.getInstance().getAPI().getUserManager();
		User user = manager.getUser(data.getPlayer());
		if (user == null) {
			UUID uuid = data.getUUID();
			if (uuid == null) {
				return false;
			}
			try {
				// An interrupted or failed load leaves user null, which the next check turns into
				// false.
				user = manager.loadUser(uuid).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (user == null) {
				return false;
			}
		}
		return user.getCachedData().getPermissionData().checkPermission(permStr).asBoolean();
	}

	/**
	 * Same lookup as above, taking the name and UUID from a DataArgumentsTap.
	 */
	public static boolean hasPermission(DataArgumentsTap data, String permStr) {
		UserManager manager = Main.getInstance().getAPI().getUserManager();
		User user = manager.getUser(data.getPlayer());
		if (user == null) {
			UUID uuid = data.getUUID();
			if (uuid == null) {
				return false;
			}
			try {
				user = manager.loadUser(uuid).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (user == null) {
				return false;
			}
		}
		return user.getCachedData().getPermissionData().checkPermission(permStr).asBoolean();
	}

	/**
	 * Variant for IP punishments, where one of the players sharing the IP is named explicitly and
	 * its UUID comes from the parsed data.
	 */
	public static boolean hasPermission(DataArgumentsIP data, String permStr, String player) {
		UserManager manager = Main.getInstance().getAPI().getUserManager();
		User user = manager.getUser(player);
		if (user == null) {
			UUID uuid = data.getUUID(player);
			if (uuid == null) {
				return false;
			}
			try {
				user = manager.loadUser(uuid).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (user == null) {
				return false;
			}
		}
		return user.getCachedData().getPermissionData().checkPermission(permStr).asBoolean();
	}

}
