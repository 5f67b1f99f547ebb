/*
 * Loads the messages YAML into two static maps keyed by full dotted path, one for single strings
 * and one for string lists. The getters look up a key, apply caller-supplied find/replace pairs,
 * resolve %this.key% references to other string messages, and pass the text through
 * StringUtils.color. The send variants deliver the same text to a CommandSender. controlSize
 * rewraps a list of lines into new lines whose visible length stays near a configured min and max.
 */
package elnenor.develop.glentbans.utils;

import elnenor.develop.glentbans.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	
	private static Map<String, String> map = new HashMap<>();
	private static Map<String, List<String>> mapList = new HashMap<>();
	private static YamlConfiguration config;
	
	
	/**
	 * getKeys(true) walks every nested path, so values inside sections are stored under their full
	 * dotted key; section nodes are neither strings nor lists and are skipped. The maps are not
	 * cleared, so a reload overwrites existing keys but keeps keys that were removed from the
	 * file.
	 */
	public static void loadMessages (){
		config = YamlUtils.load("messages");
		
		config.getKeys(true).forEach(url -> {
			if (config.isString(url))
				map.put(url, config.getString(url));
			if (config.isList(url))
				mapList.put(url, config.getStringList(url));
		});
	}
	
	public static void send(CommandSender sender, String url){
		sender.sendMessage(StringUtils.color(checkLocalPlaceholders(get(url))));
	}
	
	public static void send(CommandSender sender, String url, String... arr){
		sender.sendMessage(StringUtils.color(checkLocalPlaceholders(get(url, arr))));
	}
	
	public static void sendBeforeColor(CommandSender sender, String url, String... arr){
		sender.sendMessage(StringUtils.color(checkLocalPlaceholders(getBeforeColor(url, arr))));
	}
	
	public static String get(String url){
		if (!map.containsKey(url))
			return null;
		
		return checkLocalPlaceholders(StringUtils.color(map.get(url)));
	}
	
	public static YamlConfiguration getConfig() {
		return config;
	}
	
	/**
	 * The stored list is copied before replaceAll, so callers can change the returned list without
	 * touching the cached one.
	 */
	public static List<String> getList(String url){
		if (!mapList.containsKey(url))
			return null;
		
		List<String> list = new ArrayList<>(mapList.get(url));
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String str) {
				return checkLocalPlaceholders(str);
			}
		});
		return StringUtils.color(list);
	}
	
	/**
	 * arr is read as (find, replacement) pairs, and an odd trailing element is ignored because the
	 * loop runs length/2 times. For example, ("%player%", "Steve") turns every %player% into
	 * Steve. Replacement runs before local placeholders and coloring, so substituted text is
	 * colored too.
	 */
	public static String get(String url, String... arr) {
		if (!map.containsKey(url))
			return null;
		
		String str = map.get(url); 
		for (int i = 0; i < arr.length/2;i++)
			str = str.replace(arr[i*2], arr[i*2+1]);
		
		return StringUtils.color(checkLocalPlaceholders(str));
	}
	
	public static List<String> getList(String url, String... arr){
		if (!mapList.containsKey(url))
			return null;
		
		List<String> list = new ArrayList<>(mapList.get(url));
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String str) {
				for (int i = 0; i < arr.length/2;i++) 
					str = str.replace(arr[i*2], arr[i*2+1]);
				return checkLocalPlaceholders(str);
			}
		});
		return StringUtils.color(list);
	}
	
	/**
	 * Here the order is reversed: placeholders and coloring run first and the pairs are applied
	 * last, so replacement values are not passed through StringUtils.color by this method.
	 */
	public static String getBeforeColor(String url, String... arr){
		if (!map.containsKey(url))
			return null;
		
		String str = StringUtils.color(checkLocalPlaceholders(map.get(url))); 
		for (int i = 0; i < arr.length/2;i++)
			str = str.replace(arr[i*2], arr[i*2+1]);
		
		return str;
	}
	
	/**
	 * Splitting on % leaves each placeholder name as its own segment. "Hi %this.prefix%!" gives
	 * "Hi ", "this.prefix" and "!", and the middle segment becomes the string stored under
	 * "prefix". That value is fetched through get, so its own %this.% references resolve as well.
	 * A missing key leaves the text "null" through +"".
	 */
	private static String checkLocalPlaceholders(String msg){
		if (msg.contains("%")){
			for (String placeholder:msg.split("%")){
				if (placeholder.length() > 5 && placeholder.substring(0, 5).equals("this.")){
					msg = msg.replace("%"+placeholder+"%", get(placeholder.substring(5, placeholder.length()))+"");
				}
			}
			return msg;
		}
		return msg;
	}
	
	/**
	 * The config value at url holds "min~max", or only "min", in which case there is no upper
	 * limit.
	 */
	public static List<String> controlSize(List<String> input, String url){	// split input string by space, min~max
		return controlSize(input, Main.getInstance().getConfig().getString(url).split("~"));
	}
	
	public static List<String> controlSize(List<String> input, String[] size){
		// The " %n% " marker lets the original line breaks survive the split on spaces below.
		String sub = String.join(" %n% ", input);
		// set line colors
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		String addline = null;
		List<String> newlist = new ArrayList<>();
		
		// size[0] must parse as an int, otherwise NumberFormatException propagates.
		int min = Integer.parseInt(size[0]);
		int max = Integer.MAX_VALUE;
		if (size.length == 2)
			max = Integer.parseInt(size[1]);
		
		// print to list - check max, check min
		wordIterator: for (String word:sub.split(" ")){
			// A marker closes the current line even when it is shorter than min.
			if (word.equals("%n%")) {
				newlist.add(addline);
				addline = null;
				continue wordIterator;
			}
			
			if (addline == null) {
				addline = word;
				continue wordIterator;
			}
			
			String stripWord = ChatColor.stripColor(word);
			String stripAddline = ChatColor.stripColor(addline);
			
			// Lengths are measured without color codes. With min 5 and max 10, "aa bb cc dd"
			// becomes "aa bb cc" and " dd": the fourth word would make 11 visible characters. Each
			// continuation line starts with the last colors of the previous line plus a space.
			if ((stripAddline+" "+stripWord).length() > max) {
				newlist.add(addline);
				addline = ChatColor.getLastColors(addline)+" "+word;
				continue wordIterator;
			}
			
			// A line is closed as soon as its visible length already exceeds min, even if the next
			// word would still fit under max.
			if (stripAddline.length() > min) {
				newlist.add(addline);
				addline = ChatColor.getLastColors(addline)+" "+word;
				continue wordIterator;
			}
			
			addline += " "+word;
			
		}
		newlist.add(addline);
		return newlist;
	}
}
