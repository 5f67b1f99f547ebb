/*
 * Stand-in for the Spigot 1.12.2 server that loads GlentBans: no registry reachable here serves one.
 * It does the host's part and no more: reads plugin.yml, makes plugins/<name>/ the data folder, enables
 * the plug-in (with a LuckPerms stand-in when plugins/LuckPerms/ exists) and reads console lines:
 *   join NAME IP          a player joins           NAME /command args   a player's command
 *   NAME text             a player chats           click NAME SLOT      a click in the open menu
 *   close NAME            the menu is closed       inv NAME             the menu's filled slots
 *   perm NAME NODE        a permission             op NAME              every permission
 *   quit NAME             the player leaves        stop                 disables the plug-in
 *   anything else         a console command, as "ban Steve 1.1"
 * What a player or the console receives is printed as "[who] text", colours stripped.
 */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
	private static final Map<UUID, Player> players = new LinkedHashMap<>(); // every player who ever joined
	private static final Map<String, Set<String>> permissions = new HashMap<>();
	private static final Set<String> defaultPermissions = new HashSet<>();
	private static final Map<String, PluginCommand> commands = new HashMap<>();
	private static JavaPlugin plugin;
	private static File userCache;

	public static void main(String[] args) throws Exception {
		start(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			if (!line.trim().isEmpty())
				handle(line.trim());
		stop();
	}

	@SuppressWarnings("unchecked")
	public static void start(File root) throws Exception {
		Map<String, Object> description;
		try (Reader reader = new InputStreamReader(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
			description = new Yaml().load(reader);
		}
		((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
		((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Collections.emptyMap())).forEach((node, permission) -> {
			// Only nodes defaulting to true are granted to all here; Bukkit also grants nodes
			// defaulting to op, and any undeclared node, to operators.
			if (Boolean.TRUE.equals(permission.get("default")))
				defaultPermissions.add(node);
		});
		userCache = new File(root, "usercache.txt");
		if (userCache.exists())
			for (String known : Files.readAllLines(userCache.toPath())) {
				UUID uuid = UUID.fromString(known.split(" ")[0]);
				players.put(uuid, new Player(known.split(" ")[1], uuid));
			}
		File pluginsFolder = new File(root, "plugins");
		if (new File(pluginsFolder, "LuckPerms").exists())
			Bukkit.getServicesManager().register(LuckPerms.class, luckPerms());
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(name, new File(pluginsFolder, name), commands);
		print("server", "Enabling " + name);
		plugin.onEnable();
	}

	public static void stop() {
		print("server", "Disabling " + plugin.getName());
		plugin.onDisable();
	}

	public static void handle(String line) {
		String[] words = line.split(" ");
		try {
			switch (words[0]) {
			case "join":
				join(words[1], words[2]);
				return;
			case "click":
				Bukkit.getPluginManager().callEvent(new InventoryClickEvent(online(words[1]), Integer.parseInt(words[2])));
				return;
			case "close":
				online(words[1]).closeInventory();
				return;
			case "inv":
				printMenu(online(words[1]));
				return;
			case "perm":
				permissions.computeIfAbsent(words[1].toLowerCase(), name -> new HashSet<>()).add(words[2]);
				return;
			case "op":
				// op grants "*", every node, here; a Bukkit operator still lacks nodes whose
				// default is false or not op.
				permissions.computeIfAbsent(words[1].toLowerCase(), name -> new HashSet<>()).add("*");
				return;
			case "quit":
				// Going offline fires no PlayerQuitEvent here, unlike Bukkit.
				online(words[1]).setOnline(null);
				return;
			default:
				break;
			}
			Player player = find(words[0]).orElse(null);
			if (player == null) {
				dispatch(Bukkit.getConsoleSender(), line);
				return;
			}
			String message = line.substring(words[0].length()).trim();
			if (message.startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
				Bukkit.getPluginManager().callEvent(event);
				if (!event.isCancelled())
					dispatch(player, message.substring(1));
				return;
			}
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
			Bukkit.getPluginManager().callEvent(event);
			if (!event.isCancelled())
				getOnlinePlayers().forEach(p -> p.sendMessage("<" + player.getName() + "> " + message));
		} catch (IllegalArgumentException | IndexOutOfBoundsException | IOException e) {
			print("server", "Cannot do \"" + line + "\": " + e.getMessage());
		}
	}

	private static void join(String name, String ip) throws IOException {
		Player player = players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
		if (player == null) {
			UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
			player = new Player(name, uuid);
			players.put(uuid, player);
			Files.write(userCache.toPath(), Collections.singletonList(uuid + " " + name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		player.setOnline(new InetSocketAddress(ip, 25565));
		// Only the join event is fired; Bukkit fires pre-login and login events first, where the
		// player can still be refused.
		Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
	}

	private static Optional<Player> find(String name) {
		return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
	}

	private static Player online(String name) {
		return find(name).orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
	}

	private static void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		// Only command names from plugin.yml are looked up here, not their aliases as in Bukkit.
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private static void printMenu(Player player) {
		Inventory menu = player.getOpenInventory();
		if (menu == null)
			throw new IllegalArgumentException(player.getName() + " has no menu open");
		for (int slot = 0; slot < menu.getSize(); slot++) {
			ItemStack item = menu.getItem(slot);
			if (item == null)
				continue;
			ItemMeta meta = item.getItemMeta();
			List<String> lore = meta.getLore() == null ? Collections.emptyList() : meta.getLore();
			print(player.getName(), "slot " + slot + " x" + item.getAmount() + " " + meta.getDisplayName() + (lore.isEmpty() ? "" : " | " + String.join(" | ", lore)));
		}
	}

	public static void print(String who, String text) {
		for (String line : String.valueOf(text).split("\n", -1))
			System.out.println("[" + who + "] " + ChatColor.stripColor(line));
	}

	public static Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		return players.getOrDefault(uuid, new Player(null, uuid));
	}

	public static boolean hasPermission(String name, String node) {
		Set<String> given = permissions.getOrDefault(String.valueOf(name).toLowerCase(), Collections.emptySet());
		return given.contains("*") || given.contains(node) || defaultPermissions.contains(node);
	}

	// LuckPerms' API as far as GlentBans asks it: a user's permissions, from the same grants as the players'
	private static LuckPerms luckPerms() {
		UserManager users = proxy(UserManager.class, (method, args) -> {
			if (method.equals("getUser") && args[0] instanceof String) {
				Player player = Bukkit.getPlayer((String) args[0]);
				return player == null || !player.getName().equalsIgnoreCase((String) args[0]) ? null : user(player.getName());
			}
			if (method.equals("loadUser"))
				return CompletableFuture.completedFuture(user(getOfflinePlayer((UUID) args[0]).getName()));
			// Any other method, getUser with a UUID among them, throws here, unlike LuckPerms.
			throw new UnsupportedOperationException(method);
		});
		return proxy(LuckPerms.class, (method, args) -> method.equals("getUserManager") ? users : unsupported(method));
	}

	private static User user(String name) {
		CachedPermissionData permissionData = proxy(CachedPermissionData.class, (method, args) ->
				method.equals("checkPermission") ? Tristate.of(hasPermission(name, (String) args[0])) : unsupported(method));
		CachedDataManager cachedData = proxy(CachedDataManager.class, (method, args) ->
				method.equals("getPermissionData") ? permissionData : unsupported(method));
		return proxy(User.class, (method, args) -> method.equals("getCachedData") ? cachedData : unsupported(method));
	}

	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(self, method, args) -> answer.apply(method.getName(), args)));
	}

	private static Object unsupported(String method) {
		throw new UnsupportedOperationException(method);
	}
}
