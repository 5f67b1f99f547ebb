/*
 * Drives ban commands through console lines and player command lines, then checks what the banned
 * player, other online players and the console receive, and which rows land in the ban and history
 * tables. Every test begins with no one online and empty tables, so each one sets up its own joins
 * and permissions.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BanTest extends TestServer {

	@Test
	void banByRuleKicksBroadcastsWithHoverAndKeepsHistory() throws Exception {
		run("join Steve 192.0.2.5", "join Alex 192.0.2.6");
		// Rule 1.3 carries a seven-day term, so the stored span timeleft - timeset is 7 ×
		// 86,400,000 = 604,800,000 ms, which the row check below expects.
		List<String> out = run("ban Steve 1.3");
		assertHas(out, "[Steve] kick: Вы забанены на сервере", "[Steve] kick: Забанил: CONSOLE", "[Steve] kick: Правило: 1.3",
				"[Steve] kick: Причина: Реклама сторонних проектов", "[Steve] kick: Осталось: 7 д.",
				"[console] Steve забанен игроком CONSOLE. Срок: 7 д.");
		// Other online players get the broadcast as a JSON chat component, so the test takes
		// Alex's first JSON line and looks for a hover event holding the rule next to the plain
		// broadcast text; get() fails the test if no such line was printed.
		String json = out.stream().filter(line -> line.startsWith("[Alex] json: ")).findFirst().get();
		assertTrue(json.contains("\"show_text\"") && json.contains("Правило: 1.3") && json.contains("\"text\":\"Steve забанен игроком CONSOLE. Срок: 7 д.\""), json);
		assertEquals(Arrays.asList("Steve CONSOLE 1.3 604800000"), rows("SELECT entity, punisher, rule, timeleft - timeset FROM ban"));
		assertEquals(Arrays.asList("Steve ban 1.3"), rows("SELECT entity, type, rule FROM history"));
	}

	@Test
	void anOfflinePlayerIsKickedThroughBungeeCordWithTheTimeAndReasonGiven() throws Exception {
		run("join Alex 192.0.2.6");
		// Bob never joined, so the kick goes out as a BungeeCord KickPlayer message sent through
		// the one online player, Alex. With no rule given, "don't cheat" is stored as the
		// description and 1d as 86,400,000 ms.
		List<String> out = run("ban Bob 1d don't cheat");
		assertHas(out, "[Alex] BungeeCord: KickPlayer | Bob | Вы забанены на сервере", "[Alex] BungeeCord: Причина: don't cheat",
				"[Alex] BungeeCord: Осталось: 1 д.");
		assertEquals(Arrays.asList("Bob don't cheat 86400000"), rows("SELECT entity, description, timeleft - timeset FROM ban"));
	}

	@Test
	void helpAlreadyBannedUnknownRuleBadTimeAndConsoleMenu() {
		run("join Mod 192.0.2.10", "perm Mod glentbans.ban.use");
		assertEquals(Arrays.asList("[Mod] /ban <игрок> — меню наказаний", "[Mod] /ban <игрок> <правило> — наказать по правилу"), run("Mod /ban"));
		// The console help for a bare "ban" is checked only by its line count.
		assertEquals(5, run("ban").size());

		run("ban Bob 1.1");
		// Bob's ban under rule 1.1 is still running, so a second ban is refused whatever rule it
		// names.
		assertEquals(Arrays.asList("[console] [GlentBans] Bob уже забанен."), run("ban Bob 2.1"));
		assertEquals(Arrays.asList("[console] [GlentBans] Правило 9.9 не найдено."), run("ban Carl 9.9"));
		assertEquals(Arrays.asList("[console] [GlentBans] Неверный формат времени. Пример: 30m, 12h, 7d (s, m, h, d, y)."), run("ban Carl 5x"));
		assertEquals(Arrays.asList("[console] [GlentBans] Невозможно открыть меню в консоли"), run("ban Carl"));
	}

	@Test
	void ownTimeAndReasonNeedTheirPermissionsAndProtectedPlayersStay() throws Exception {
		run("join Mod 192.0.2.10", "perm Mod glentbans.ban.use", "join Guard 192.0.2.11", "perm Guard glentbans.protect",
				"join Sleeper 192.0.2.12", "perm Sleeper glentbans.protect", "quit Sleeper");
		// A custom time with a free reason, or with a rule, needs more than glentbans.ban.use, so
		// both are refused.
		assertEquals(Arrays.asList("[Mod] [GlentBans] У вас нет прав на это."), run("Mod /ban Carl 1d cheat"));
		assertEquals(Arrays.asList("[Mod] [GlentBans] У вас нет прав на это."), run("Mod /ban Carl 1d 1.1"));
		assertEquals(Arrays.asList("[Mod] [GlentBans] Игрока Guard нельзя наказать."), run("Mod /ban Guard 1.1"));
		// Sleeper has quit but got glentbans.protect while online, so protection also holds for
		// players who are offline; neither attempt writes a ban row.
		assertEquals(Arrays.asList("[Mod] [GlentBans] Игрока Sleeper нельзя наказать."), run("Mod /ban Sleeper 1.1"));
		assertEquals(Arrays.asList(), rows("SELECT entity FROM ban"));

		// glentbans.protect.ignore lets Mod past the protection, so the same command now writes
		// the ban.
		run("perm Mod glentbans.protect.ignore", "Mod /ban Guard 1.1");
		assertEquals(Arrays.asList("Guard"), rows("SELECT entity FROM ban"));
	}
}
