/*
 * Wraps the plugin's MySQL storage of punishments and known players. The constructor must run
 * first: it opens the connection from the config's mysql section and creates the ban, banip, mute,
 * history and players tables that the static methods query. Each ban, banip and mute call inserts
 * an active row through add, which also appends a history record, then passes the same data to
 * Listener to kick or mute. Active rows expire by their timeleft column, and contains and getAll
 * delete expired rows as they meet them. SQL errors are printed and the method returns false, null
 * or the map built so far.
 */
package elnenor.develop.glentbans;

import elnenor.develop.glentbans.commands.DataArgumentsIP;
import elnenor.develop.glentbans.utils.Logger;
import elnenor.develop.glentbans.utils.MySQL;
import elnenor.develop.glentbans.utils.Rules;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

public class sql {
	
	public sql() {
		// ip and port fall back to localhost and 3306; database, username and password have no
		// defaults.
		ConfigurationSection mysql = Main.getInstance().getConfig().getConfigurationSection("mysql");
		MySQL.createConnection(mysql.getString("ip", "localhost"), mysql.getString("port", "3306"), mysql.getString("database"), mysql.getString("username"), mysql.getString("password"));
		// ban, banip and mute share one layout: timeset is the insert time in epoch ms, timeleft
		// is the absolute expiry in ms or -1 for permanent, and rule may be null.
		MySQL.createTable("ban", "entity VARCHAR(40) NOT NULL", "punisher VARCHAR(40) NOT NULL", "timeset BIGINT NOT NULL", "timeleft BIGINT NOT NULL", "description VARCHAR(256) NOT NULL", "rule VARCHAR(5)");
		MySQL.createTable("banip", "entity VARCHAR(40) NOT NULL", "punisher VARCHAR(40) NOT NULL", "timeset BIGINT NOT NULL", "timeleft BIGINT NOT NULL", "description VARCHAR(256) NOT NULL", "rule VARCHAR(5)");
		MySQL.createTable("mute", "entity VARCHAR(40) NOT NULL", "punisher VARCHAR(40) NOT NULL", "timeset BIGINT NOT NULL", "timeleft BIGINT NOT NULL", "description VARCHAR(256) NOT NULL", "rule VARCHAR(5)");
		// history adds a type column holding the source table name and allows a null timeleft.
		MySQL.createTable("history", "entity VARCHAR(40) NOT NULL", "punisher VARCHAR(40) NOT NULL", "timeset BIGINT NOT NULL", "timeleft BIGINT", "description VARCHAR(256) NOT NULL", "rule VARCHAR(5)", "type VARCHAR(10) NOT NULL");
		// players maps each name to its last seen IP and its UUID.
		MySQL.createTable("players", "player VARCHAR(40) NOT NULL", "ip VARCHAR(40) NOT NULL", "uuid VARCHAR(36) NOT NULL");
	}
	
	public static void disable() {
		MySQL.close();
	}
	
	// quoted '%s' values are bound as parameters by MySQL.prepare, which escapes them itself
	private static String escape(String value) {
		return value;
	}
	
	/**
	 * Only the first row's timeleft is checked: true for a permanent (-1) or unexpired entry. An
	 * expired entry is deleted together with every other row for that entity in the table, and
	 * false is returned, as it is when no row exists or the query fails.
	 */
	public static boolean contains(String entity, String table) {
		try{
			ResultSet resultSet = MySQL.executeQuery("SELECT timeleft FROM %s WHERE `entity` = '%s'", table, escape(entity));
			if (!resultSet.next()) return false;
			long time = resultSet.getLong("timeleft");
			if(time > new Date().getTime() || time == -1) return true;
			// expired entry: clean it up
			remove(entity, table);
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static void remove(String entity, String table) {
		MySQL.execute("DELETE FROM %s WHERE entity = '%s'", table, escape(entity));
	}
	/**
	 * Returns the result set positioned before the first row, so callers must call next before
	 * reading.
	 */
	public static ResultSet get(String entity, String table) {
		return MySQL.executeQuery("SELECT * FROM %s WHERE `entity` = '%s'", table, escape(entity));
	}
	
	/**
	 * Returns null when the name was never recorded; UUID.fromString throws if the stored text is
	 * not a UUID.
	 */
	public static UUID getUUID(String player) {
		try {
			ResultSet resultSet = MySQL.executeQuery("SELECT uuid FROM players WHERE `player` = '%s'", escape(player));
			if(!resultSet.next()) return null;
			return UUID.fromString(resultSet.getString("uuid"));
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * An existing name only has its IP updated when it changed, and its stored UUID is kept; a new
	 * name gets a fresh row.
	 */
	public static void addPlayer(String player, String ip, String uuid) {
		try{
			ResultSet resultSet = MySQL.executeQuery("SELECT * FROM players WHERE `player` = '%s'", escape(player));
			if(resultSet.next()) {
				String ipFromSet = resultSet.getString("ip");
				if(!ipFromSet.equals(ip)) {
					MySQL.execute("UPDATE players SET `ip` = '%s' WHERE player = '%s'", escape(ip), escape(player));
					Logger.info("Обновлён IP игрока §6"+player+" §7[§e"+ipFromSet+"§7 -> §e"+ip+"§7]");
				}
			}else {
				MySQL.execute("INSERT INTO players(`player`, `ip`, `uuid`) VALUES ('%s', '%s', '%s')", escape(player), escape(ip), escape(uuid));
				Logger.info("Добавлен новый игрок §6"+player+" §7[§e"+ip+"§7]");
			}
		}catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	// ban
	public static void ban(CommandSender sender, String player, String rule, long time) {
		// A time of 0 means no explicit duration, so the rule's default from Rules.getTime is
		// used. The row is stored before Listener.kickPlayer runs.
		if(time == 0) time = Rules.getTime(rule);
		add("ban", player, sender.getName(), rule, time);
		Listener.kickPlayer("ban", player, sender.getName(), rule, time, null);
	}
	/**
	 * Free-text variant: the time is used as given and no rule is stored.
	 */
	public static void ban(CommandSender sender, String player, long time, String description) {
		add("ban", player, sender.getName(), time, description);
		Listener.kickPlayer("ban", player, sender.getName(), null, time, description);
	}
	private static void add(String table, String entity, String punisher, String rule, long time) {
		// time is a duration in ms turned into an absolute expiry. For example, timeset 1,000,000
		// with time 3,600,000 gives timeleft 4,600,000, while -1 stays -1 as permanent.
		long timeset = new Date().getTime(), timeleft = time == -1 ? -1 : timeset + time;
		// The rule variant stores the rule's text from Rules.getDescription, so the row and its
		// history record carry the same description.
		MySQL.execute("INSERT INTO %s(`entity`, `punisher`, `timeset`, `timeleft`, `rule`, `description`) VALUES ('%s', '%s', %s, %s, '%s', '%s')", table, escape(entity), escape(punisher), timeset+"", timeleft+"", escape(rule), escape(Rules.getDescription(rule)));
		addHistory(table, entity, punisher, timeleft, Rules.getDescription(rule), rule);
	}
	private static void add(String table, String entity, String punisher, long time, String description) {
		long timeset = new Date().getTime(), timeleft = time == -1 ? -1 : timeset + time;
		// The rule column is left out, so it stays null.
		MySQL.execute("INSERT INTO %s(`entity`, `punisher`, `timeset`, `timeleft`, `description`) VALUES ('%s', '%s', %s, %s, '%s')", table, escape(entity), escape(punisher), timeset+"", timeleft+"", escape(description));
		addHistory(table, entity, punisher, timeleft, description, null);
	}
	public static void addHistory(String table, String entity, String punisher, long time, String description, String rule) {
		// timeset is read from the clock again, so it can differ by a few ms from the punishment
		// row. The time argument is already the absolute expiry or -1, and the source table goes
		// into type.
		MySQL.execute("INSERT INTO history(`entity`, `punisher`, `timeset`, `timeleft`, `rule`, `description`, `type`) VALUES ('%s', '%s', %s, %s, '%s', '%s', '%s')", escape(entity), escape(punisher), new Date().getTime()+"", time+"", escape(rule), escape(description), escape(table));
	}
	
	// banip
	public static String getIP(String entity) {
		try {
			ResultSet resultSet = MySQL.executeQuery("SELECT ip FROM players WHERE `player` = '%s'", escape(entity));
			if(!resultSet.next()) return null;
			return resultSet.getString("ip");
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Collects every recorded name whose last IP equals ip, mapped to its UUID; the map is empty
	 * when none match.
	 */
	public static HashMap<String, UUID> getPlayers(String ip){
		HashMap<String, UUID> map = new HashMap<String, UUID>();
		try {
			ResultSet resultSet = MySQL.executeQuery("SELECT player, UUID FROM players WHERE `ip` = '%s'", escape(ip));
			while(resultSet.next()) map.put(resultSet.getString("player"), UUID.fromString(resultSet.getString("uuid")));
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return map;
	}
	public static void banip(CommandSender sender, DataArgumentsIP data, long time, String description) {
		// The IP itself is the stored entity, so banip rows are keyed by address, while Listener
		// receives the whole DataArgumentsIP.
		add("banip", data.getIP(), sender.getName(), time, description);
		Listener.kickPlayer("banip", data, sender.getName(), null, time, description);
	}
	public static void banip(CommandSender sender, DataArgumentsIP data, String rule, long time) {
		if(time == 0) time = Rules.getTime(rule);
		add("banip", data.getIP(), sender.getName(), rule, time);
		Listener.kickPlayer("banip", data, sender.getName(), rule, time, null);
	}
	
	// mute
	public static void mute(CommandSender sender, String player, long time, String description) {
		add("mute", player, sender.getName(), time, description);
		Listener.mute("mute", player, sender.getName(), null, time, description);
	}
	public static void mute(CommandSender sender, String player, String rule, long time) {
		if(time == 0) time = Rules.getTime(rule);
		add("mute", player, sender.getName(), rule, time);
		Listener.mute("mute", player, sender.getName(), rule, time, null);
	}
	
	// gui
	public static Map<String, List<Object>> getAll(String table){
		Map<String, List<Object>> map = new HashMap<String, List<Object>>();
		try {
			ResultSet resultSet = MySQL.executeQuery("SELECT * FROM "+table);
			List<String> removed = new ArrayList<String>();
			while(resultSet.next()) {
				String entity = resultSet.getString("entity");
				long time = resultSet.getLong("timeleft");
				// Expired rows are collected and deleted after the loop rather than while the
				// result set is still being read.
				if(time != -1 && time <= new Date().getTime()) {
					removed.add(entity);
					continue;
				}
				// A later row for the same entity replaces an earlier one in the map.
				map.put(entity, new ArrayList<Object>(Arrays.asList(
						resultSet.getString("punisher"),
						resultSet.getLong("timeset"),
						time,
						resultSet.getString("description"),
						resultSet.getString("rule")
				)));
			}
			// remove deletes all rows for that entity, not only the expired one.
			for(String entity : removed) remove(entity, table);
			// banip entities are IP addresses rather than names, so the UUID pass is skipped.
			if(!table.equals("banip")) {
				resultSet = MySQL.executeQuery("SELECT * FROM players");
				while(resultSet.next()) {
					String player = resultSet.getString("player");
					if(map.containsKey(player)) map.get(player).add(UUID.fromString(resultSet.getString("uuid")));
				}
			}
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Gathers history where the name is the punished entity or the punisher, plus records against
	 * the player's last known IP. The map is keyed by timeset, so records from the same
	 * millisecond collapse into one. Values are [entity, punisher, timeleft, description, rule,
	 * type], and a null timeleft reads as 0.
	 */
	public static Map<Long, List<Object>> getHistory(String player){
		Map<Long, List<Object>> map = new HashMap<Long, List<Object>>();
		String ip = getIP(player);
		try {
			// ip+"" turns a missing IP into the text "null".
			ResultSet resultSet = MySQL.executeQuery("SELECT * FROM history WHERE entity = '%s' OR entity = '%s' OR punisher = '%s'", escape(player), escape(ip+""), escape(player));
			while(resultSet.next()) {
				long timeset = resultSet.getLong("timeset");
				map.put(timeset, new ArrayList<Object>(Arrays.asList(
						resultSet.getString("entity"),
						resultSet.getString("punisher"),
						resultSet.getLong("timeleft"),
						resultSet.getString("description"),
						resultSet.getString("rule"),
						resultSet.getString("type")
				)));
			}
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
