/*
 * Static helpers for a Bukkit plugin: an admin permission check that messages the sender when
 * denied, picking any online player, and playing sounds or titles parsed from delimited config
 * strings.
 */
package elnenor.develop.glentbans.utils;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {

	/**
	 * Sends the "has-permission" message only when the check fails, so callers can just return on
	 * false.
	 */
	public static boolean hasPermission(final CommandSender sender) {
		final boolean has = sender.hasPermission("glentpvp.admin");

		if (!has)
			Messages.send(sender, "has-permission");

		return has;
	}

	/**
	 * Takes the first player in the online collection's iteration order; returns null when nobody
	 * is online.
	 */
	public static Player serverPlayer() {
		final Optional<? extends Player> player = Bukkit.getOnlinePlayers().stream().findFirst();

		if (!player.isPresent())
			return null;

		return player.get();
	}

	// Sound format: "SOUND:volume:pitch"
	public static void playSound(final Player player, final String sound) {
		if (player == null || sound == null)
			return;

		final String[] parts = sound.split(":");

		// For "NAME:1.0:0.5", volume is 1.0 and pitch 0.5; fewer than three parts throws, and an
		// unknown name makes Sound.valueOf throw.
		player.playSound(player.getLocation(), Sound.valueOf(parts[0]), Float.parseFloat(parts[1]),
				Float.parseFloat(parts[2]));
	}

	// Title format: "fadeIn|stay|fadeOut|title|subtitle"
	public static void sendTitle(final Player player, final String title) {
		if (player == null || title == null)
			return;

		final String[] parts = title.split("\\|");

		// For "10|70|20|Hi|Sub", the fade-in, stay and fade-out are 10, 70 and 20 ticks.
		player.sendTitle(parts[3], parts[4], Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				Integer.parseInt(parts[2]));
	}
}
