/*
 * Checks kick and warn: each reaches an online player with the rule's text or the free reason,
 * tells the console and adds a history row. A warn for a player who is not online is relayed
 * through BungeeCord by an online player.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class KickWarnTest extends TestServer {

	@Test
	void kickByRuleOrReason() throws Exception {
		run("join Steve 192.0.2.5", "join Alex 192.0.2.6");
		List<String> out = run("kick Steve 1.1");
		assertHas(out, "[Steve] kick: Вы кикнуты с сервера", "[Steve] kick: Правило: 1.1", "[Steve] kick: Причина: Оскорбление игроков и администрации",
				"[console] Steve кикнут игроком CONSOLE");
		assertHas(run("kick Alex too loud"), "[Alex] kick: Причина: too loud");
		// A kick with a free reason stores the string 'null' in rule, so NULLIF turns it into SQL
		// NULL and IFNULL falls back to the description, giving one comparable column; ORDER BY id
		// keeps insertion order.
		assertEquals(Arrays.asList("Steve kick 1.1", "Alex kick too loud"), rows("SELECT entity, type, IFNULL(NULLIF(rule, 'null'), description) FROM history ORDER BY id"));
	}

	@Test
	void warnReachesThePlayerOrGoesThroughBungeeCord() throws Exception {
		run("join Steve 192.0.2.5");
		List<String> out = run("warn Steve 1.2");
		assertHas(out, "[Steve] Вам выдано предупреждение. Выдал: CONSOLE", "[Steve] Правило: 1.2", "[Steve] Причина: Флуд, спам и капс в чате",
				"[console] Steve получил предупреждение от CONSOLE");
		// Bob is offline, so Steve, the only player online, carries the BungeeCord Message for
		// him.
		assertHas(run("warn Bob be nice"), "[Steve] BungeeCord: Message | Bob | Вам выдано предупреждение. Выдал: CONSOLE", "[Steve] BungeeCord: Причина: be nice");
		assertEquals(Arrays.asList("Steve warn", "Bob warn"), rows("SELECT entity, type FROM history ORDER BY id"));
	}
}
