/*
 * Calls the helpers behind the commands directly, with the console as sender. It checks time
 * parsing, the argument parsers that tell a rule, a time and a reason apart, and name and IP
 * lookup. It also checks message wrapping and placeholders, templates that drop the rule block
 * when no rule is given, and time formatting.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elnenor.develop.glentbans.commands.DataArguments;
import elnenor.develop.glentbans.commands.DataArgumentsIP;
import elnenor.develop.glentbans.commands.DataArgumentsTap;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.MySQL;
import elnenor.develop.glentbans.utils.Rules;
import elnenor.develop.glentbans.utils.TimeUtils;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class RulesTest extends TestServer {
	/**
	 * The exact console line that a malformed time produces.
	 */
	private static final String FORMAT_ERROR = "[console] [GlentBans] Неверный формат времени. Пример: 30m, 12h, 7d (s, m, h, d, y).";
	private final CommandSender console = Bukkit.getConsoleSender();

	@Test
	void configFormatTimeReadsEachUnitAndRefusesBadTimes() {
		// Each unit is multiplied out to milliseconds: 30s → 30,000, 5m → 300,000, 2h → 7,200,000,
		// 1d → 86,400,000 and 1y → 365 days = 31,536,000,000. "-1" and null both give -1, meaning
		// forever.
		assertEquals(Arrays.asList(30000L, 300000L, 7200000L, 86400000L, 31536000000L, -1L, -1L), Arrays.asList(Rules.configFormatTime("30s", console),
				Rules.configFormatTime("5m", console), Rules.configFormatTime("2h", console), Rules.configFormatTime("1d", console),
				Rules.configFormatTime("1y", console), Rules.configFormatTime("-1", console), Rules.configFormatTime(null, console)));
		// A zero time returns -2 like a bad time but prints nothing, unlike the malformed inputs
		// below, which print the format error; an over-long amount such as 1234567890m is refused
		// as well.
		assertEquals(Arrays.asList(), output(() -> assertEquals(-2L, (long) Rules.configFormatTime("0m", console))));
		for (String bad : Arrays.asList("5x", "abm", "1234567890m"))
			assertEquals(Arrays.asList(FORMAT_ERROR), output(() -> assertEquals(-2L, (long) Rules.configFormatTime(bad, console))), bad);
		// The overload without a sender returns null instead of -2 for zero, and the plain value
		// otherwise.
		assertNull(Rules.configFormatTime("0m"));
		assertEquals(604800000L, (long) Rules.configFormatTime("7d"));
	}

	@Test
	void dataArgumentsTellRuleTimeAndDescriptionApart() {
		run("join Steve 192.0.2.5");
		DataArguments rule = new DataArguments(console, new String[] {"steve", "1.1"});
		// The typed "steve" is kept by getPlayer, while getName gives the online player's own
		// "Steve"; with a rule and no time, getTime is 0.
		assertEquals(Arrays.asList("steve", "Steve", "1.1", "0"), Arrays.asList(rule.getPlayer(), rule.getName(), rule.getRule(), rule.getTime() + ""));
		DataArguments time = new DataArguments(console, new String[] {"steve", "7d"});
		// A time alone leaves rule and description null. A third argument that names a rule is
		// taken as the rule; any other third argument starts a description that joins all the
		// remaining words.
		assertEquals(Arrays.asList(null, null, "604800000"), Arrays.asList(time.getRule(), time.getDescription(), time.getTime() + ""));
		assertEquals("2.1", new DataArguments(console, new String[] {"steve", "7d", "2.1"}).getRule());
		assertEquals("cheat", new DataArguments(console, new String[] {"steve", "7d", "cheat"}).getDescription());
		assertEquals("too much spam", new DataArguments(console, new String[] {"steve", "7d", "too", "much", "spam"}).getDescription());
		// A name that is neither online nor known is still taken as typed.
		assertEquals("Nobody", new DataArguments(console, new String[] {"Nobody", "1.1"}).getName());

		assertEquals("1.2", new DataArgumentsTap(console, new String[] {"steve", "1.2"}).getRule());
		assertEquals("be nice", new DataArgumentsTap(console, new String[] {"steve", "be", "nice"}).getDescription());

		// An argument that is an IP is kept as the IP, and getName finds the stored player from
		// the lower-cased name; a name argument is resolved to that player's recorded IP.
		DataArgumentsIP ip = new DataArgumentsIP(console, new String[] {"192.0.2.5", "2.3"});
		assertEquals(Arrays.asList("192.0.2.5", "2.3", "Steve"), Arrays.asList(ip.getIP(), ip.getRule(), ip.getName("steve")));
		DataArgumentsIP byName = new DataArgumentsIP(console, new String[] {"Steve", "1d", "alt", "account"});
		assertEquals(Arrays.asList("192.0.2.5", "alt account", "86400000"), Arrays.asList(byName.getIP(), byName.getDescription(), byName.getTime() + ""));
		// A name with no recorded IP makes getTime return -3 and prints the unknown-IP message.
		assertEquals(Arrays.asList("[console] [GlentBans] IP игрока Nobody неизвестен."),
				output(() -> assertEquals(-3L, new DataArgumentsIP(console, new String[] {"Nobody"}).getTime())));
	}

	@Test
	void quotesAndBackslashesStayOneValue() throws Exception {
		// The name mixes quotes, a backslash and SQL text, and must be stored and found as one
		// literal value; its prefix "o'brien" must match nothing.
		String name = "o'brien\\' OR '1'='1";
		sql.addPlayer(name, "192.0.2.1", UUID.randomUUID().toString());
		assertEquals(Arrays.asList(name), rows("SELECT player FROM players"));
		assertEquals("192.0.2.1", sql.getIP(name));
		assertNull(sql.getIP("o'brien"));
	}

	@Test
	void messagesWrapLinesAndFillThisPlaceholders() {
		// Lines break at spaces: "aaaa bbbb" ends at 9 characters, and " cccc dddd" would be 10,
		// past the 9, so it splits; in the next case " bb cc" stays whole at 6, under 20. The
		// third case shows & codes translated and the active colour carried onto the wrapped
		// piece.
		assertEquals(Arrays.asList("aaaa bbbb", " cccc", " dddd"), Messages.controlSize(Arrays.asList("aaaa bbbb cccc dddd"), new String[] {"5", "9"}));
		assertEquals(Arrays.asList("aaaaaa", " bb cc"), Messages.controlSize(Arrays.asList("aaaaaa bb cc"), new String[] {"5", "20"}));
		assertEquals(Arrays.asList("§cred words", "§c here", "next"), Messages.controlSize(Arrays.asList("&cred words here", "next"), new String[] {"3", "20"}));

		// The & codes in the message file come back as § codes, with the plugin prefix in front.
		assertEquals("§8[§cGlentBans§8] §cУ вас нет прав на это.", Messages.get("permission-message"));
		// Placeholders are passed as alternating key and value arguments; the %type% value "mute"
		// is rendered as the word for a mute.
		assertEquals(Arrays.asList("§7Наказание: §cМут на 1 ч."), Messages.getList("format.menu.punish.custom", "%type%", "mute", "%time%", "1 ч."));
	}

	@Test
	void kickChatAndJsonTextsTakeTheRuleAndDescriptionBlocks() {
		// All three templates get the same placeholders; only the rule varies, between "1.1" and
		// null.
		List<Function<String, List<String>>> formats = Arrays.asList(
				rule -> Rules.formatKick("kick-message.ban", "%punisher%", "Admin", "%rule%", rule, "%timeset%", "T", "%description%", "D"),
				rule -> Rules.formatChat("chat-message.mute", "%punisher%", "Admin", "%rule%", rule, "%timeset%", "T", "%description%", "D"),
				rule -> Rules.formatJson("json-message.ban", "%punisher%", "Admin", "%rule%", rule, "%timeset%", "T", "%description%", "D"));
		for (Function<String, List<String>> format : formats) {
			List<String> withRule = format.apply("1.1");
			assertTrue(withRule.containsAll(Arrays.asList("§7Правило: §f1.1", "§7Причина: §fD")), withRule.toString());
			// With a null rule the whole rule line is dropped, so neither its label nor an
			// unfilled %rule% is left, while the reason line stays.
			List<String> withoutRule = format.apply(null);
			assertTrue(withoutRule.contains("§7Причина: §fD"), withoutRule.toString());
			assertFalse(withoutRule.stream().anyMatch(line -> line.contains("Правило") || line.contains("%rule%")), withoutRule.toString());
		}
		// %timeleft% is not among the given placeholders, so it is left as is in the kick text.
		assertEquals(Arrays.asList("§cВы забанены на сервере", "§7Забанил: §fAdmin", "§7Правило: §f1.1", "§7Причина: §fD", "§7Дата: §fT", "§7Осталось: §f%timeleft%"),
				formats.get(0).apply("1.1"));
	}

	@Test
	void anExpiredPunishmentDoesNotStopANewOne() throws Exception {
		// Old already has expired ban and mute rows, and the new ones must replace them rather
		// than be refused as existing, leaving one row each.
		MySQL.execute("INSERT INTO ban(entity, punisher, timeset, timeleft, description) VALUES ('Old', 'CONSOLE', 1000, 2000, 'old')");
		MySQL.execute("INSERT INTO mute(entity, punisher, timeset, timeleft, description) VALUES ('Old', 'CONSOLE', 1000, 2000, 'old')");
		run("ban Old 1.3", "mute Old 1.1");
		assertEquals(Arrays.asList("Old 1.3"), rows("SELECT entity, rule FROM ban"));
		assertEquals(Arrays.asList("Old 1.1"), rows("SELECT entity, rule FROM mute"));
	}

	@Test
	void timeUtilsSpansAndDates() {
		// Seconds are split into days, hours, minutes and seconds, with zero parts left out: 90061
		// = 86400 + 3600 + 60 + 1, 125 = 2 min 5 s, and 0 still prints "0 сек.".
		assertEquals(Arrays.asList("0 сек.", "59 сек.", "1 ч.", "2 мин. 5 сек.", "1 д. 1 ч. 1 мин. 1 сек."), Arrays.asList(TimeUtils.getTimeInSeconds(0),
				TimeUtils.getTimeInSeconds(59), TimeUtils.getTimeInSeconds(3600), TimeUtils.getTimeInSeconds(125), TimeUtils.getTimeInSeconds(90061)));
		// GregorianCalendar months count from 0, so 11 is December; the output is day.month.year
		// with a 24-hour time.
		assertEquals("10.12.2026 09:05:07", TimeUtils.getDate(new GregorianCalendar(2026, 11, 10, 9, 5, 7).getTime()));
		assertTrue(TimeUtils.getDate().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
	}
}
