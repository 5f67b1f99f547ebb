/*
 * Checks IP bans issued by player name: every online player on that player's recorded IP is
 * kicked, a player on another IP stays, and the ban and history rows hold the IP rather than the
 * name. A name with no recorded IP is refused and nothing is written.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BanipTest extends TestServer {

	@Test
	void banipByNameKicksEveryPlayerOfThatIp() throws Exception {
		run("join Steve 192.0.2.5", "join Alt 192.0.2.5", "join Alex 192.0.2.6");
		// Rule 2.3 bans for good, stored as timeleft -1 and shown as "навсегда".
		List<String> out = run("banip Steve 2.3");
		assertHas(out, "[Steve] kick: Ваш IP забанен на сервере", "[Alt] kick: Ваш IP забанен на сервере", "[Alt] kick: Осталось: навсегда",
				"[console] IP 192.0.2.5 забанен игроком CONSOLE. Срок: навсегда");
		assertTrue(out.stream().noneMatch(line -> line.startsWith("[Alex] kick")));
		assertEquals(Arrays.asList("192.0.2.5 2.3 -1"), rows("SELECT entity, rule, timeleft FROM banip"));
		assertEquals(Arrays.asList("192.0.2.5 banip"), rows("SELECT entity, type FROM history"));
	}

	@Test
	void anUnknownNameHasNoIp() throws Exception {
		assertEquals(Arrays.asList("[console] [GlentBans] IP игрока Nobody неизвестен."), run("banip Nobody 2.3"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM banip"));
	}
}
