/*
 * Checks enable and disable: the three config files, the five tables and the outgoing BungeeCord
 * channel are in place after start. Every command except /rules answers a player without
 * permissions with the permission message. Stopping the server closes the open menu, the database
 * connection and the channel.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elnenor.develop.glentbans.utils.MySQL;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.jupiter.api.Test;

class LifecycleTest extends TestServer {

	@Test
	void enablesWithFilesTablesCommandsAndChannelAndStopClosesAll() throws Exception {
		for (String file : Arrays.asList("config.yml", "messages.yml", "rules.yml"))
			assertTrue(new File(ROOT, "plugins/GlentBans/" + file).exists(), file);
		assertEquals(Arrays.asList("ban", "banip", "history", "mute", "players"), rows("SHOW TABLES"));
		assertTrue(Bukkit.getMessenger().isOutgoingChannelRegistered(Main.getInstance(), "BungeeCord"));

		List<String> out = run("join Viewer 192.0.2.40", "Viewer /ban", "Viewer /banip", "Viewer /mute", "Viewer /kick", "Viewer /warn",
				"Viewer /banlist", "Viewer /history", "Viewer /unban", "Viewer /unmute", "Viewer /rules");
		// Ten commands are sent; nine need a permission Viewer lacks, while /rules opens its menu
		// for anyone.
		assertEquals(9, out.stream().filter("[Viewer] [GlentBans] У вас нет прав на это."::equals).count());
		assertHas(out, "[Viewer] menu: Правила » Разделы");
		assertEquals(Arrays.asList("viewer"), rows("SELECT player FROM players"));

		output(StandInServer::stop);
		// After stopping, Viewer's rules menu is no longer open, so the inventory query reports
		// none.
		assertHas(run("inv Viewer"), "[server] Cannot do \"inv Viewer\": Viewer has no menu open");
		// The connection field is private, so reflection reads it to check that stopping closed
		// it.
		Field connection = MySQL.class.getDeclaredField("connection");
		connection.setAccessible(true);
		assertTrue(((Connection) connection.get(null)).isClosed());
		assertFalse(Bukkit.getMessenger().isOutgoingChannelRegistered(Main.getInstance(), "BungeeCord"));
	}
}
