/*
 * Drives the chest menus: "inv" prints the open menu's title and its items slot by slot, and
 * "click" presses a slot. It covers the rules menu, the ban and mute lists, history and the
 * punishment menus, and checks that clicks are cancelled only while a plugin menu is open.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elnenor.develop.glentbans.utils.MySQL;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.Test;

class MenuTest extends TestServer {

	@Test
	void rulesMenuShowsTheSetsAndTheirRules() {
		// Slot 23 opens a section's rules and slot 49 goes back, so the last printed line must be
		// the sections title again. Long lore lines are wrapped, which is why the printed item has
		// split pieces such as "|  модификаций".
		List<String> out = run("join Reader 192.0.2.20", "Reader /rules", "inv Reader", "click Reader 23", "inv Reader", "click Reader 49");
		assertHas(out, "[Reader] menu: Правила » Разделы", "[Reader] slot 21 x1 Раздел 1: Общение | Чат и отношение к игрокам",
				"[Reader] menu: Правила » Пункты",
				"[Reader] slot 10 x1 Пункт 2.1 | Раздел 2 | Использование читов и запрещённых |  модификаций | Совет: Разрешены только |  косметические моды | Наказание: Бан на 30 дней");
		assertEquals("[Reader] menu: Правила » Разделы", out.get(out.size() - 1));
		assertEquals(Arrays.asList("[console] [GlentBans] Невозможно открыть меню в консоли"), run("rules"));
	}

	@Test
	void banlistSortsSwitchesListsAndTurnsPages() {
		// Inserts 29 bans, P00 to P28, with timeset rising 2000 ms apart, so P28 is the newest;
		// the two-digit padding keeps "P2" from matching as a prefix of "P28".
		for (int i = 0; i < 29; i++)
			MySQL.execute("INSERT INTO ban(entity, punisher, timeset, timeleft, description) VALUES ('%s', 'CONSOLE', %s, -1, 'x')", String.format("P%02d", i), 1000000L + i * 2000 + "");
		run("join Admin 192.0.2.9", "op Admin");
		List<String> out = run("Admin /banlist", "inv Admin");
		assertHas(out, "[Admin] menu: Бан » Список 1/2");
		assertHasStart(out, "[Admin] slot 10 x1 P28 | Забанил: CONSOLE");
		// Slot 47 flips the order to oldest first, putting P00 in the first slot.
		assertHasStart(run("click Admin 47", "inv Admin"), "[Admin] slot 10 x1 P00 |");
		// Page 2 in the oldest-first order starts with P28 alone, so a page holds 28 bans (P00–P27
		// on page 1), and the chosen order is kept across page turns.
		out = run("click Admin 53", "inv Admin");
		assertHas(out, "[Admin] menu: Бан » Список 2/2");
		assertHasStart(out, "[Admin] slot 10 x1 P28 |");
		// Slot 45 goes back a page.
		assertHas(run("click Admin 45"), "[Admin] menu: Бан » Список 1/2");
		// Slot 4 switches from the ban list to the mute list, which has a single empty page.
		assertHas(run("click Admin 4"), "[Admin] menu: Мут » Список 1/1");

		// A page argument that is not a number, or is past the last page, is refused with a
		// message and no menu opens.
		assertEquals(Arrays.asList("[Admin] [GlentBans] Номер страницы должен быть числом."), run("Admin /banlist x"));
		assertEquals(Arrays.asList("[Admin] [GlentBans] Такой страницы нет. Всего страниц: 2"), run("Admin /banlist 3"));
		assertHas(run("Admin /banlist 2"), "[Admin] menu: Бан » Список 2/2");
	}

	@Test
	void historyShowsThePunishedByIpAndAsPunisherNewestFirst() {
		// Steve's history covers rows where he is the entity, where his current IP is the entity
		// and where he is the punisher; 'Other' matches none of these and must not appear. Newest
		// timeset comes first: the kick (3000), then the banip (2000), then the warn (1000).
		MySQL.execute("INSERT INTO history(entity, punisher, timeset, timeleft, description, rule, type) VALUES "
				+ "('Steve', 'CONSOLE', 1000, 0, 'a', '1.1', 'warn'), ('192.0.2.5', 'CONSOLE', 2000, -1, 'b', '2.3', 'banip'), "
				+ "('Alex', 'Steve', 3000, 0, 'c', 'null', 'kick'), ('Other', 'CONSOLE', 4000, 0, 'd', 'null', 'kick')");
		run("join Steve 192.0.2.5", "join Admin 192.0.2.9", "op Admin");
		List<String> out = run("Admin /history Steve", "inv Admin");
		assertHas(out, "[Admin] menu: История Steve 1/1");
		assertHasStart(out, "[Admin] slot 10 x1 Кик: Alex | Выдал: Steve | Причина: c");
		assertHasStart(out, "[Admin] slot 11 x1 Бан по IP: 192.0.2.5 |");
		assertHasStart(out, "[Admin] slot 12 x1 Предупреждение: Steve |");
		assertFalse(out.stream().anyMatch(line -> line.contains("Other")));
		// Slot 50 reverses the order, so the oldest entry, the warn, now comes first.
		assertHasStart(run("click Admin 50", "inv Admin"), "[Admin] slot 10 x1 Предупреждение: Steve |");
		assertEquals(Arrays.asList("[Admin] [GlentBans] У Nobody нет истории наказаний."), run("Admin /history Nobody"));
	}

	@Test
	void aMenuPunishesAllowedRulesWithTheCommandsTime() throws Exception {
		run("join Steve 192.0.2.5", "join Admin 192.0.2.9", "op Admin");
		// The 3h given with no rule becomes the term of whichever rule is then picked in the menu;
		// slot 21 opens section 1.
		List<String> out = run("Admin /ban Steve 3h", "click Admin 21", "inv Admin");
		assertHas(out, "[Admin] menu: Бан » Разделы", "[Admin] menu: Бан » Пункты");
		assertHasStart(out, "[Admin] slot 10 x1 Пункт 1.1 | Раздел 1 |");
		// Rule 1.1 in slot 10 is not a ban rule, so its lore ends with the line saying it is not
		// for bans and has no click hint; rule 1.3 in slot 12 shows the command's 3 ч. and the
		// target.
		assertTrue(out.stream().anyMatch(line -> line.startsWith("[Admin] slot 10 ") && line.endsWith("| Не для наказания: Бан")));
		assertTrue(out.stream().anyMatch(line -> line.startsWith("[Admin] slot 12 ") && line.endsWith("| Наказание: Бан на 3 ч. | Нажмите, чтобы наказать Steve")));

		assertHas(run("click Admin 12"), "[Steve] kick: Правило: 1.3", "[Steve] kick: Осталось: 3 ч.");
		// 3 h is 10,800,000 ms, and it replaces rule 1.3's own seven days.
		assertEquals(Arrays.asList("Steve 1.3 10800000"), rows("SELECT entity, rule, timeleft - timeset FROM ban"));

		run("join Alt 192.0.2.6");
		// The same flow for an IP ban by name: slot 23 opens section 2 and slot 12 picks rule 2.3.
		assertHas(run("Admin /banip Alt", "click Admin 23", "click Admin 12"), "[Alt] kick: Ваш IP забанен на сервере");
		assertEquals(Arrays.asList("192.0.2.6 2.3"), rows("SELECT entity, rule FROM banip"));
	}

	@Test
	void clicksInAMenuAreCancelledAndClosingItForgetsIt() {
		run("join Admin 192.0.2.9", "op Admin", "Admin /kick Steve");
		// A click event at slot 0 is sent straight to the listeners; while the kick menu opened by
		// /kick Steve is up, it comes back cancelled.
		InventoryClickEvent click = new InventoryClickEvent(Bukkit.getPlayer("Admin"), 0);
		Bukkit.getPluginManager().callEvent(click);
		assertTrue(click.isCancelled());

		// Closing the menu drops it from tracking, so the same click is no longer cancelled.
		run("close Admin");
		click = new InventoryClickEvent(Bukkit.getPlayer("Admin"), 0);
		Bukkit.getPluginManager().callEvent(click);
		assertFalse(click.isCancelled());
	}
}
