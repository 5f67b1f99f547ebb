// Stand-in for Bukkit 1.12.2's org.bukkit.ChatColor: the colour-code helpers that GlentBans calls.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Bukkit's ChatColor is an enum with a constant per code; this stub has no constants.
 */
public final class ChatColor {
	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789abcdefklmnor";
	private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9a-fk-or]");

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) != -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP.matcher(input).replaceAll("");
	}

	// the colour and the formats after it that a text continued after input would carry
	public static String getLastColors(String input) {
		String result = "";
		for (int i = input.length() - 2; i >= 0; i--) {
			char code = Character.toLowerCase(input.charAt(i + 1));
			if (input.charAt(i) != COLOR_CHAR || CODES.indexOf(code) == -1)
				continue;
			result = COLOR_CHAR + "" + code + result;
			if (code < 'k' || code == 'r')
				break;
		}
		return result;
	}
}
