/*
 * Translates '&' color codes into section-sign codes, for one string or for every entry of a list.
 */
package elnenor.develop.glentbans.utils;

import java.util.List;
import java.util.function.UnaryOperator;

import org.bukkit.ChatColor;

public class StringUtils {
	
	public static String color(String str){
		// A null string is returned as null.
		if (str == null)
			return str;
		return ChatColor.translateAlternateColorCodes('&', str);
	}
	
	public static List<String> color(List<String> list){
		// Rewrites the list in place and returns that same list, so the caller must pass a
		// modifiable list.
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String str) {
				return ChatColor.translateAlternateColorCodes('&', str);
			}
		});
		return list;
	}
}
