/*
 * Checks mutes: the muted player is told the rule and the term, their chat and blocked commands
 * are cancelled with the notice sent again, and other players chat normally. /rules still works
 * while muted, and an expired mute row is deleted at the next chat message.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import elnenor.develop.glentbans.utils.MySQL;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MuteTest extends TestServer {

	@Test
	void aMutedPlayersChatAndBlockedCommandsAreCancelled() throws Exception {
		run("join Steve 192.0.2.5", "join Alex 192.0.2.6");
		List<String> out = run("mute Steve 1.2");
		assertHas(out, "[Steve] Вам выдан мут. Выдал: CONSOLE", "[Steve] Правило: 1.2", "[Steve] Осталось: 30 мин.",
				"[console] Steve получил мут от CONSOLE. Срок: 30 мин.");
		assertEquals(Arrays.asList("Steve 1.2 1800000"), rows("SELECT entity, rule, timeleft - timeset FROM mute"));

		out = run("Steve hello", "Steve /msg Alex hi", "Alex hi");
		// Both the chat line and /msg are blocked, and each repeats the notice's first line, so it
		// appears twice; Alex's chat still reaches both players.
		assertEquals(2, out.stream().filter("[Steve] Вам выдан мут. Выдал: CONSOLE"::equals).count());
		assertEquals(Arrays.asList("[Steve] <Alex> hi", "[Alex] <Alex> hi"), out.subList(out.size() - 2, out.size()));
		assertHas(run("Steve /rules"), "[Steve] menu: Правила » Разделы");
	}

	@Test
	void anExpiredMuteIsRemovedAtTheNextChat() throws Exception {
		// Timestamps long past make this mute expired, so the chat goes through and the row is
		// removed.
		MySQL.execute("INSERT INTO mute(entity, punisher, timeset, timeleft, description) VALUES ('Old', 'CONSOLE', 1000, 2000, 'old')");
		run("join Old 192.0.2.9");
		assertEquals(Arrays.asList("[Old] <Old> hi"), run("Old hi"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM mute"));
	}
}
