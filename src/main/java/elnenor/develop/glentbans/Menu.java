/*
 * Builds and drives chest menus for choosing a punishment, browsing the current punishments of one
 * type and browsing a history, with all state kept in static maps keyed by the viewer's name. Each
 * open method creates an inventory, shows it, fills it from the menu config and then records a
 * colon-separated state string and a slot-to-action map. click() reads both back to reopen menus,
 * change sort or page, or hand a punishment to givePunish. List and history menus store their
 * sorted data so that paging and re-sorting reuse it. close() drops every per-player entry.
 */
package elnenor.develop.glentbans;

import elnenor.develop.glentbans.commands.DataArgumentsIP;
import elnenor.develop.glentbans.utils.ItemUtils;
import elnenor.develop.glentbans.utils.Messages;
import elnenor.develop.glentbans.utils.Rules;
import elnenor.develop.glentbans.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Menu {
	
	/**
	 * Per viewer, the list data as last sorted by openList; value lists hold punisher, set time,
	 * expiry (-1 or an absolute millisecond time), description, rule and an optional UUID.
	 */
	private static Map<String, Map<String, List<Object>>> mapList = new HashMap<String, Map<String, List<Object>>>();
	/**
	 * Per viewer, the history as last sorted by openHistory, keyed by the time the entry was set;
	 * values hold entity, punisher, time, description, rule and entry type.
	 */
	private static Map<String, Map<Long, List<Object>>> historyList = new HashMap<String, Map<Long, List<Object>>>();
	/**
	 * Per viewer, an opaque object carried from menu to menu and finally to givePunish, where
	 * banip casts it to DataArgumentsIP.
	 */
	private static Map<String, Object> punishData = new HashMap<String, Object>();
	/**
	 * Per viewer, the state string "kind:type:time:target" for main and set menus (kind is the set
	 * name for set menus) or "kind:name:page:sort" for list and history; click() splits it on ':',
	 * so a part containing ':' would shift the fields.
	 */
	private static Map<String, String> menu = new HashMap<String, String>();
	/**
	 * Per viewer, the action strings bound to each inventory slot of the open menu.
	 */
	private static Map<String, HashMap<Integer, List<String>>> actions = new HashMap<String, HashMap<Integer, List<String>>>();

	public static void openMain(Player p, String type, Object data) {
		openMain(p, type, null, 0L, data);
	}
	
	public static void openMain(Player p, String type, String target, Object data) {
		openMain(p, type, target, 0L, data);
	}
	
	public static void openMain(Player p, String type, long time, Object data) {
		openMain(p, type, null, time, data);
	}

	public static void openMain(Player p, String type, String target, long time, Object data) {
		// A null target is concatenated as the text "null"; the state string below stores it the
		// same way, and click() turns "null" back into null.
		Inventory inv = createInv(Messages.getConfig().getInt("menu.main.size", 6), Messages.get("menu.main.title", "%type%", type).replace("%target%", target+""));
		p.openInventory(inv);
		// State is stored only after openInventory: close() clears every entry for this player,
		// and this order keeps the entries from being wiped if closing the previous window reaches
		// close().
		actions.put(p.getName(), addItems(inv, "main", type, ""));
		menu.put(p.getName(), "main" + ":" + type + ":" + time + ":" + target);
		// A null data leaves any earlier entry in place, so the object survives moves between
		// menus.
		if (data != null) punishData.put(p.getName(), data);
	}
	
	public static void openSet(Player p, String type, String set, Object data) {
		openSet(p, type, set, null, 0L, data);
	}
	
	public static void openSet(Player p, String type, String set, String target, Object data) {
		openSet(p, type, set, target, 0L, data);
	}
	
	public static void openSet(Player p, String type, String set, long time, Object data) {
		openSet(p, type, set, null, time, data);
	}
	
	public static void openSet(Player p, String type, String set, String target, long time, Object data) {
		Inventory inv = createInv(Messages.getConfig().getInt("menu.set.size", 6), Messages.get("menu.set.title", "%type%", type).replace("%target%", target+""));
		p.openInventory(inv);
		// Configured items must be placed first, because addRules fills exactly the slots still
		// empty; the rule slots it returns are merged into the same action map.
		actions.put(p.getName(), addItems(inv, "set", type, set));
		actions.get(p.getName()).putAll(addRules(inv, type, set, time, target));
		// The set name, not the word "set", leads the state string; click() only reads the later
		// fields for set and main menus.
		menu.put(p.getName(), set + ":" + type + ":" + time + ":" + target);
		if (data != null) punishData.put(p.getName(), data);
	}
	
	public static void openHistory(Player p, String entity, Map<Long, List<Object>> history, int page, String sort) {
		// Page count is (size-1)/28+1, 28 entries per page: 0 or 28 entries give 1 page, 29 give
		// 2.
		Inventory inv = createInv(Messages.getConfig().getInt("menu.history.size", 6), Messages.get("menu.history.title", "%entity%", entity).replace("%pages%", page + "/" + ((history.size()-1)/28 + 1)));
		p.openInventory(inv);
		actions.put(p.getName(), addItems(inv, "history", "", sort));
		// "old" orders by set time ascending and "new" descending; collecting into a LinkedHashMap
		// keeps that order for addHistory's index-based paging.
		switch(sort) {
		case "old":
			history = history.entrySet().stream().sorted(Entry.comparingByKey()).collect(Collectors.toMap(Entry::getKey, Entry::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "new":
			history  = history.entrySet().stream().sorted(Entry.<Long, List<Object>>comparingByKey().reversed()).collect(Collectors.toMap(Entry<Long, List<Object>>::getKey, Entry<Long, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		default:
			history = null;
			break;
		}
		addHistory(inv, history, page);
		menu.put(p.getName(), "history" + ":" + entity + ":" + page + ":" + sort);
		historyList.put(p.getName(), history);
	}
	
	/**
	 * Same paging and state handling as openHistory, with six sort keys instead of two.
	 */
	public static void openList(Player p, String type, Map<String, List<Object>> map, int page, String sort) {
		Inventory inv = createInv(Messages.getConfig().getInt("menu.list.size", 6), Messages.get("menu.list.title", "%type%", type).replace("%pages%", page + "/" + ((map.size()-1)/28 + 1)));
		p.openInventory(inv);
		actions.put(p.getName(), addItems(inv, "list", type, sort));
		switch(sort) {
		case "words-start":
			map = map.entrySet().stream().sorted(Entry.comparingByKey()).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "words-finish":
			map  = map.entrySet().stream().sorted(Entry.<String, List<Object>>comparingByKey().reversed()).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "give-old":
			// give-old/give-new compare element 1 (set time); left-up/left-down compare element 2
			// (expiry), where -1 is the smallest value, so permanent entries come first under
			// left-up.
			map = map.entrySet().stream().sorted(Entry.comparingByValue(new Comparator<List<Object>>() {
				public int compare(List<Object> list1, List<Object> list2) {
					long timeset1 = (long) list1.get(1);
					long timeset2 = (long) list2.get(1);
					return Long.compare(timeset1, timeset2);
				}
			})).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "give-new":
			map = map.entrySet().stream().sorted(Entry.comparingByValue(new Comparator<List<Object>>() {
				public int compare(List<Object> list1, List<Object> list2) {
					long timeset1 = (long) list1.get(1);
					long timeset2 = (long) list2.get(1);
					return Long.compare(timeset2, timeset1);
				}
			})).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "left-up":
			map = map.entrySet().stream().sorted(Entry.comparingByValue(new Comparator<List<Object>>() {
				public int compare(List<Object> list1, List<Object> list2) {
					long timeleft1 = (long) list1.get(2);
					long timeleft2 = (long) list2.get(2);
					return Long.compare(timeleft1, timeleft2);
				}
			})).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		case "left-down":
			map = map.entrySet().stream().sorted(Entry.comparingByValue(new Comparator<List<Object>>() {
				public int compare(List<Object> list1, List<Object> list2) {
					long timeleft1 = (long) list1.get(2);
					long timeleft2 = (long) list2.get(2);
					return Long.compare(timeleft2, timeleft1);
				}
			})).collect(Collectors.toMap(Entry<String, List<Object>>::getKey, Entry<String, List<Object>>::getValue,(e1, e2) -> e1, LinkedHashMap::new));
			break;
		default:
			map = null;
			break;
		}
		addEntities(inv, type, map, page);
		menu.put(p.getName(), "list" + ":" + type + ":" + page + ":" + sort);
		mapList.put(p.getName(), map);
	}
	
	private static void addEntities(Inventory inv, String type, Map<String, List<Object>> map, int page) {
		// Keys are copied to an array so the map's iteration order, set by the chosen sort, can be
		// indexed by position; page 2 covers indices 28 to 55.
		String array[] = map.keySet().toArray(new String[map.size()]);
		for (int i = (page - 1)*28; i < (page*28) && array.length > i; i++) {
			ConfigurationSection itemSection = Messages.getConfig().getConfigurationSection("menu.list.entites." + type);
			ItemStack is = ItemUtils.getSkull(Messages.get(itemSection.getCurrentPath() + ".url"));
			List<Object> list = map.get(array[i]);
			String punisher = (String) list.get(0);
			long timeset = (long) list.get(1);
			long timeleft = (long) list.get(2);
			String description = (String) list.get(3);
			String rule = (String) list.get(4);
			String nameEntity = array[i];
			// A sixth element is a UUID, and the displayed name then comes from the offline player
			// instead of the map key.
			if (list.size() == 6) nameEntity = Bukkit.getOfflinePlayer((UUID) list.get(5)).getName();
			String name = Messages.get(itemSection.getCurrentPath() + ".name", "%entity%", nameEntity);
			// Remaining time is expiry minus now in whole seconds, or a fixed word when the expiry
			// is -1; a null rule or the text "null" becomes "{remove}" so the rule line is dropped
			// below.
			List<String> lore = Messages.getList(itemSection.getCurrentPath() + ".lore", "%punisher%", punisher, "%timeset%", TimeUtils.getDate(new Date(timeset)), "%timeleft%", 
					timeleft == -1 ? "навсегда" : TimeUtils.getTimeInSeconds((timeleft - new Date().getTime())/1000), "%description%", description, "%rule%", 
							rule == null ? "{remove}" : rule.equals("null") ? "{remove}" : rule);
			lore.removeIf((line) -> {
				return line.contains("{remove}");
			});
			lore = Messages.controlSize(lore, "size.menu.description");
        	if (name != null && lore != null) is = ItemUtils.setNameLore(is, name, lore);
        	else if (name != null) is = ItemUtils.setName(is, name);
        	else if (lore != null) is = ItemUtils.setLore(is, lore);
        	// Maps index i to the 7x4 inner grid, skipping the border columns: i%28 of 0 gives
        	// slot 10, 6 gives 16, 7 gives 19 (10+7+2), 27 gives 43, so the inventory needs at
        	// least five rows.
        	inv.setItem(10 + i%28 + i%28/7*2, is);
		}
	}
	
	private static void addHistory(Inventory inv, Map<Long, List<Object>> history, int page) {
		Long array[] = history.keySet().toArray(new Long[history.size()]);
		for (int i = (page - 1)*28; i < (page*28) && array.length > i; i++) {
			List<Object> list = history.get(array[i]);
			String entity = (String) list.get(0);
			String punisher = (String) list.get(1);
			long timeleft = (long) list.get(2);
			String description = (String) list.get(3);
			String rule = (String) list.get(4);
			String type = (String) list.get(5);
			ConfigurationSection itemSection = Messages.getConfig().getConfigurationSection("menu.history.elements." + type);
			ItemStack is = ItemUtils.getSkull(Messages.get(itemSection.getCurrentPath() + ".url"));
			String name = Messages.get(itemSection.getCurrentPath() + ".name", "%entity%", entity);
			String timeLeftFormat = "";
			// For unban and unmute the stored value is shown directly as a duration in
			// milliseconds; for other types it is an absolute expiry, and its distance from the
			// set time (the key) is shown.
			if (type.equals("unban") || type.equals("unmute")) {
				timeLeftFormat = TimeUtils.getTimeInSeconds(timeleft/1000);
			} else {
				if (timeleft == -1) timeLeftFormat = "навсегда";
				else timeLeftFormat = TimeUtils.getTimeInSeconds((timeleft - array[i] + 999)/1000);
			}
			List<String> lore = Messages.getList(itemSection.getCurrentPath() + ".lore", "%punisher%", punisher, "%timeset%", TimeUtils.getDate(new Date(array[i])), "%timeleft%", 
					timeLeftFormat, "%description%", description, "%rule%", rule == null ? "{remove}" : rule.equals("null") ? "{remove}" : rule);
			lore.removeIf((line) -> {
				return line.contains("{remove}");
			});
			lore = Messages.controlSize(lore, "size.menu.description");
			if (name != null && lore != null) is = ItemUtils.setNameLore(is, name, lore);
    	    else if (name != null) is = ItemUtils.setName(is, name);
    	    else if (lore != null) is = ItemUtils.setLore(is, lore);
        	inv.setItem(10 + i%28 + i%28/7*2, is);
		}
	}
	
	/**
	 * Numbers rules by the order of empty slots: the first empty slot gets rule set.1, the next
	 * set.2, and so on, until Rules.getDescription returns null, so rules must be numbered without
	 * gaps. Returns the slot-to-action map for rules that can be applied.
	 */
	private static HashMap<Integer, List<String>> addRules(Inventory inv, String type, String set, long time, String target) {
		HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		int k = 0;
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) == null) {
				k++;
				final String rule = set + "." + k;
				String description = Rules.getDescription(rule);
				if (description == null) return map;
				String status = "allow";
				if (type.equals("banip") || type.equals("ban") || type.equals("mute")) {
					String typeAllow = Rules.getType(rule);
					// Allowed when the menu type contains the rule's type: a "ban" rule is allowed
					// in a "banip" menu, while a "banip" rule is denied in a "ban" menu and a
					// "mute" rule in either.
					if (!type.contains(typeAllow)) {
						status = "deny";
					}
				}
				String name = Messages.get("format.menu." + status + ".name").replace("%rule%", rule);
				List<String> lore = Messages.getList("format.menu." + status + ".lore", "%set%", set, "%type%", type);
				List<String> descriptionList = Messages.getList("format.menu.description", "%description%", description);
				// Each placeholder must be a lore line on its own; that line is removed and
				// replaced by the formatted block, or just removed when there is nothing to
				// insert.
				int indexDescription = lore.indexOf("%description%");
				if (indexDescription != -1) {
					lore.remove(indexDescription);
					if (descriptionList != null) {
						lore.addAll(indexDescription, Messages.controlSize(descriptionList, "size.menu.description"));
					}
				}
				List<String> tip = Rules.getTipFormat(rule);
				int indexTip = lore.indexOf("%tip%");
				if (indexTip != -1) {
					lore.remove(indexTip);
					if (tip != null) {
						lore.addAll(indexTip, Messages.controlSize(tip, "size.menu.tip"));
					}
				}
				int indexPunish = lore.indexOf("%punish%");
				if (indexPunish != -1) {
					List<String> punish;
					// A positive time from the caller is passed on; otherwise the rule's own
					// punishment format is used.
					if (time > 0) punish = Rules.getPunishFormat(rule, time);
					else punish = Rules.getPunishFormat(rule);
					lore.remove(indexPunish);
					if (punish != null) {
						lore.addAll(indexPunish, Messages.controlSize(punish, "size.menu.punish"));
					}
				}
				int indexExecute = lore.indexOf("%execute%");
				if (indexExecute != -1) {
					lore.remove(indexExecute);
					if (status.equals("allow") && target != null) {
						// A target containing '.' is treated as an IP address, anything else as a
						// player name.
						if (target.contains(".")) lore.addAll(indexExecute, Messages.getList("format.menu.execute.ip", "%ip%", target));
						else lore.addAll(indexExecute, Messages.getList("format.menu.execute.player", "%player%", target));
					}
				}
				ItemStack is = ItemUtils.setNameLore(ItemUtils.getSkull(Messages.get("format.menu." + status + ".url", "%type%", type)), name, lore);
				// The stack size shows the rule number.
				is.setAmount(k);
				inv.setItem(i, is);
				// The "rules" type only displays rules, so its slots get no action.
				if (!type.equals("rules")) {
					long newtime = time;
					// For ban, banip and mute a time of 0 means the rule's own duration from
					// Rules.getTime; other types keep the time as given.
					if (type.equals("ban") || type.equals("banip") || type.equals("mute")) newtime = time == 0 ? Rules.getTime(rule) : time;
					map.put(i, new ArrayList<String>(Arrays.asList("punish" + ":" + type + ":" + rule + ":" + newtime + ":" + target)));
				}
			}
		}
		return map;
	}
	
	private static Inventory createInv(int size, String title) {
		// size is a row count from config; Bukkit chest sizes are multiples of 9.
		return Bukkit.createInventory(null, size*9, title);
	}
	
	private static HashMap<Integer, List<String>> addItems(Inventory inv, String menuType, String type, String set) {
		ConfigurationSection section = Messages.getConfig().getConfigurationSection("menu." + menuType + ".items");
		HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		section.getKeys(false).forEach((itemKey) -> {
			ConfigurationSection itemSection = section.getConfigurationSection(itemKey);
			// A missing "type" or "set" key defaults to the value being compared, so such an item
			// appears in every variant; when present it must match. For list and history menus the
			// sort is passed as set, so items can depend on the current sort.
			if (type.equals(itemSection.getString("type", type)) && set.equals(itemSection.getString("set", set))) {
				ItemStack is;
				if (itemSection.contains("url")) is = ItemUtils.getSkull(itemSection.getString("url"));
				else is = ItemUtils.createItem(itemSection.getInt("id"), itemSection.getInt("data"), itemSection.getInt("amount", 1));
				String name = Messages.get(itemSection.getCurrentPath() + ".name");
				List<String> lore = Messages.getList(itemSection.getCurrentPath() + ".lore");
	        	if (name != null && lore != null) is = ItemUtils.setNameLore(is, name, lore);
	        	else if (name != null) is = ItemUtils.setName(is, name);
	        	else if (lore != null) is = ItemUtils.setLore(is, lore);
	        	String slots[] = itemSection.getString("slots").split(",");
	        	List<String> actions = itemSection.getStringList("actions");
	        	// "frame" fills columns 0 and 8 in every row plus the top and bottom rows; actions
	        	// are bound only to slots 0 to 8.
	        	if (slots[0].equals("frame")) {
	        		for (int i = 0; i < 9; i++) {
		        		if (i%8 == 0) {
		        			for (int j = 0; j < inv.getSize()/9; j++) {
			        			inv.setItem(i + (9*j), is);
		        			}
		        		} else {
			        		inv.setItem(i, is);
			        		inv.setItem(i + inv.getSize() - 9, is);
		        		}
		        		if (actions.size() > 0) map.put(i, actions);
		        	}
	        		return;
	        	}
	        	for (String slot : slots) {
	        		// Any other slot list is comma-separated numbers; a non-numeric entry makes
	        		// parseInt throw.
	        		int k = Integer.parseInt(slot);
	        		inv.setItem(k, is);
	        		if (actions.size() > 0) map.put(k, actions);
	        	}
			}
		});
		return map;
	}
	
	public static void click(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (menu.containsKey(p.getName())) {
			String arrMenu[] = menu.get(p.getName()).split(":");
			// Every click while a tracked menu is open is cancelled, including clicks in the
			// player's own inventory, before the checks below.
			e.setCancelled(true);
			int slot = e.getSlot();
			// -999 is Bukkit's slot for clicks outside the window, where the clicked inventory can
			// be null, so this return must come before the type check.
			if (slot == -999) return;
			if (e.getClickedInventory().getType() != InventoryType.CHEST) return;
			if (actions.get(p.getName()).containsKey(slot)) {
				for (String action : actions.get(p.getName()).get(slot)) {
					String arr[] = action.split(":");
					Object data = null;
					// Read before any reopen, since the open methods re-store it only when it is
					// non-null.
					if (punishData.containsKey(p.getName())) data = punishData.get(p.getName());
					if (arr[0].equals("openset")) {
						// Rebuilds from the current state string: type, time and target carry over
						// and the action's second field names the set.
						openSet(p, arrMenu[1], arr[1], arrMenu[3].equals("null") ? null : arrMenu[3], Long.parseLong(arrMenu[2]), data);
					} else
					if (arr[0].equals("main")) {
						openMain(p, arrMenu[1], arrMenu[3].equals("null") ? null : arrMenu[3], Long.parseLong(arrMenu[2]), data);
					} else
					if (arr[0].equals("punish")) {
						p.closeInventory();
						// The punish action carries type, rule, time and target itself, so the
						// current state string is not needed.
						givePunish(p, arr[1], arr[2], Long.parseLong(arr[3]), data, arr[4]);
					} else
						
					if (arr[0].equals("list")) {
						String type = arrMenu[1];
						// Reopens only when switching to a different type, on page 1, keeping the
						// current sort.
						if (!type.equals(arr[1])) openList(p, arr[1], sql.getAll(arr[1]), 1, arrMenu[3]);
					} else
					if (arr[0].equals("setsort")) {
						String sort = arr[1];
						// Re-sorts the stored data while keeping the current page.
						if (arrMenu[0].equals("list")) openList(p, arrMenu[1], mapList.get(p.getName()), Integer.parseInt(arrMenu[2]), sort);
						if (arrMenu[0].equals("history")) openHistory(p, arrMenu[1], historyList.get(p.getName()), Integer.parseInt(arrMenu[2]), sort);
					} else
						
					if (arr[0].equals("previouspage")) {
						int page = Integer.parseInt(arrMenu[2]);
						if (page > 1) {
							if (arrMenu[0].equals("list")) openList(p, arrMenu[1], mapList.get(p.getName()), page - 1, arrMenu[3]);
							if (arrMenu[0].equals("history")) openHistory(p, arrMenu[1], historyList.get(p.getName()), page - 1, arrMenu[3]);
						}
					} else 
					if (arr[0].equals("nextpage")) {
						int page = Integer.parseInt(arrMenu[2]);
						// Advances only while the page is below the total page count from the
						// stored data.
						if (arrMenu[0].equals("list") && page < (mapList.get(p.getName()).size()-1)/28 + 1) openList(p, arrMenu[1], mapList.get(p.getName()), page + 1, arrMenu[3]);
						if (arrMenu[0].equals("history") && page < (historyList.get(p.getName()).size()-1)/28 + 1) openHistory(p, arrMenu[1], historyList.get(p.getName()), page + 1, arrMenu[3]);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void givePunish(Player p, String type, String rule, long time, Object data, String target) {
		if (type.equals("ban") || type.equals("banip") || type.equals("mute")) {
			// For ban, banip and mute, the punishment stops with a message when sql.contains
			// reports the lowercased target for that type.
			if (sql.contains(target.toLowerCase(), type)) {
				Messages.send(p, "entity-contains-in-" + type, "%entity%", target);
				return;
			}
		}
		switch(type) {
		case "kick":
			Listener.kickPlayer("kick", target, p.getName(), rule, 0, null);
			sql.addHistory("kick", target.toLowerCase(), p.getName(), 0, Rules.getDescription(rule), rule);
			break;
		case "ban":
			sql.ban(p, target, rule, time); 
			break;
		case "banip":
			sql.banip(p, (DataArgumentsIP) data, rule, time);
			break;
		case "mute":
			sql.mute(p, target, rule, time); 
			break;
		case "warn":
			Listener.sendWarn(target, p.getName(), rule, null);
			sql.addHistory("warn", target, p.getName(), 0, Rules.getDescription(rule), rule);
			break;
		}
	}
	
	/**
	 * Removes every per-player entry whenever the player closes any inventory, tracked menu or
	 * not.
	 */
	public static void close(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (menu.containsKey(p.getName())) {
			menu.remove(p.getName());
			actions.remove(p.getName());
		}
		if (punishData.containsKey(p.getName())) {
			punishData.remove(p.getName());
		}
		if (mapList.containsKey(p.getName())) mapList.remove(p.getName());
		if (historyList.containsKey(p.getName())) historyList.remove(p.getName());
	}
	
	/**
	 * Closes each tracked menu; removing the player's entries is left to close().
	 */
	public static void closeAll() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (menu.containsKey(p.getName())) {
				p.closeInventory();
			}
		}
	}
	
}
