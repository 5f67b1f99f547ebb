/*
 * Checks what happens on join: the player is stored under the lower-cased name with the
 * offline-mode UUID, and a new IP overwrites the stored one with a console notice. An active name
 * or IP ban kicks the player at once, while an expired ban row is deleted and the player stays
 * online.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elnenor.develop.glentbans.utils.MySQL;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class JoinTest extends TestServer {

	@Test
	void recordsThePlayerAndAChangedIp() throws Exception {
		run("join Steve 192.0.2.5");
		// Offline-mode UUIDs are name-based (version 3) UUIDs of "OfflinePlayer:" plus the name,
		// so the test computes the same value to compare.
		UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("steve 192.0.2.5 " + uuid), rows("SELECT player, ip, uuid FROM players"));

		List<String> out = run("quit Steve", "join Steve 192.0.2.6");
		assertHas(out, "[console] [GlentBans] Обновлён IP игрока steve [192.0.2.5 -> 192.0.2.6]");
		assertEquals(Arrays.asList("192.0.2.6"), rows("SELECT ip FROM players"));
	}

	@Test
	void aPlayerBannedByNameOrIpIsKickedWithTheTimeLeft() {
		run("ban Bob 2.1", "banip 192.0.2.8 2.3");

		List<String> out = run("join Bob 192.0.2.7");
		assertHas(out, "[Bob] kick: Вы забанены на сервере", "[Bob] kick: Правило: 2.1");
		// Only the start is compared because time passes between the ban and the join: a 30-day
		// ban seen just after it was set shows 29 д. 23 ч. 59 мин. followed by seconds.
		assertHasStart(out, "[Bob] kick: Осталось: 29 д. 23 ч. 59 мин.");

		out = run("join Carl 192.0.2.8");
		assertHas(out, "[Carl] kick: Ваш IP забанен на сервере", "[Carl] kick: Осталось: навсегда");
	}

	@Test
	void anExpiredBanIsRemovedAndThePlayerStays() throws Exception {
		// timeset 1000 and timeleft 2000 are epoch milliseconds long past, so this ban has expired
		// by the time Dave joins.
		MySQL.execute("INSERT INTO ban(entity, punisher, timeset, timeleft, description) VALUES ('Dave', 'CONSOLE', 1000, 2000, 'old')");
		List<String> out = run("join Dave 192.0.2.9");
		assertTrue(out.stream().noneMatch(line -> line.startsWith("[Dave] kick")), String.join("\n", out));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM ban"));
		assertNotNull(Bukkit.getPlayer("Dave"));

		run("banip 192.0.2.13 2.3");
		// Eve's own ban has expired, but her IP is banned, so the IP ban still kicks her; an
		// expired name ban does not clear the IP check.
		MySQL.execute("INSERT INTO ban(entity, punisher, timeset, timeleft, description) VALUES ('Eve', 'CONSOLE', 1000, 2000, 'old')");
		assertHas(run("join Eve 192.0.2.13"), "[Eve] kick: Ваш IP забанен на сервере");
	}
}
