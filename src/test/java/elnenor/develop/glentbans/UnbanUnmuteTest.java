/*
 * Checks unban and unmute. Unban by name lifts a name ban; once none is left, it lifts the ban on
 * that player's recorded IP. Each lift is announced and logged in history with the lifter as
 * punisher, and when there is nothing to lift a message says so.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class UnbanUnmuteTest extends TestServer {

	@Test
	void unbanLiftsTheBanOrTheIpBanOfThatPlayer() throws Exception {
		run("join Steve 192.0.2.5", "ban Steve 2.1");
		// The lower-case "steve" still finds the ban stored as "Steve"; the history row keeps the
		// typed form, as checked below.
		assertEquals(Arrays.asList("[console] CONSOLE снял бан", "[console] Игрок: Steve", "[console] Бан был выдан по правилу 2.1"), run("unban steve"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM ban"));

		run("banip Steve 1d cheating");
		// No name ban is left, so the name resolves to the player's recorded IP and that IP ban is
		// lifted.
		assertEquals(Arrays.asList("[console] CONSOLE снял бан", "[console] IP: 192.0.2.5"), run("unban Steve"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM banip"));
		assertEquals(Arrays.asList("steve unban CONSOLE", "192.0.2.5 unban CONSOLE"), rows("SELECT entity, type, punisher FROM history WHERE type = 'unban'"));

		assertEquals(Arrays.asList("[console] [GlentBans] Steve не забанен."), run("unban Steve"));
		// An IP argument is checked against IP bans directly.
		assertEquals(Arrays.asList("[console] [GlentBans] IP 192.0.2.99 не забанен."), run("unban 192.0.2.99"));
	}

	@Test
	void unmuteLiftsTheMute() throws Exception {
		run("join Steve 192.0.2.5", "mute Steve 1.1");
		// An online muted player gets the same notice as the console, and gets it first.
		assertEquals(Arrays.asList("[Steve] CONSOLE снял мут с игрока Steve", "[Steve] Мут был выдан по правилу 1.1",
				"[console] CONSOLE снял мут с игрока Steve", "[console] Мут был выдан по правилу 1.1"), run("unmute Steve"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM mute"));
		assertEquals(Arrays.asList("Steve unmute"), rows("SELECT entity, type FROM history WHERE type = 'unmute'"));
		assertEquals(Arrays.asList("[console] [GlentBans] Steve не в муте."), run("unmute Steve"));
	}
}
