/*
 * Loads the rules YAML, where each rule sits two levels deep as set.paragraph, into five static
 * maps keyed by that path: colored description, tip and punish text, the raw type, and the
 * duration in milliseconds. The getters return null for an unknown rule. The format methods take a
 * message-list template from Messages and expand template lines equal to %rule% or %description%
 * into sub-templates. They then apply the remaining find/replace pairs to every line.
 */
package elnenor.develop.glentbans.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class Rules {
	private static Map<String, String> description = new HashMap<>();
	private static Map<String, String> tip = new HashMap<>();
	private static Map<String, String> punish = new HashMap<>();
	private static Map<String, String> type = new HashMap<>();
	private static Map<String, Long> time = new HashMap<>();
	
	public static void loadRules(){
		YamlConfiguration config = YamlUtils.load("rules");
		// Only two levels are read. A rule under set "chat" and paragraph "1" is stored as
		// "chat.1".
		config.getKeys(false).forEach(set -> {
			config.getConfigurationSection(set).getKeys(false).forEach(paragraph -> {
				String rule = set + "." + paragraph;
				description.put(rule, StringUtils.color(config.getString(rule + ".description")));
				tip.put(rule, StringUtils.color(config.getString(rule + ".tip")));
				punish.put(rule, StringUtils.color(config.getString(rule + ".punish")));
				type.put(rule, config.getString(rule + ".type"));
				time.put(rule, configFormatTime(config.getString(rule + ".time")));
			});
		});
	}
	
	/**
	 * The last character is the unit and the rest is the count. "30m" gives 30 × 60000 = 1,800,000
	 * ms, and a year counts as 365 days. A missing value or "-1" gives -1, a zero count gives
	 * null, and an unknown unit leaves the number unscaled. A non-numeric count throws
	 * NumberFormatException.
	 */
	public static Long configFormatTime(String input){
		if (input == null)
			return (long) -1;
		if (input.equals("-1"))
			return (long) -1;
		
		char format = input.charAt(input.length()-1);
		Long time = Long.parseLong(input.substring(0, input.length()-1));
		if (time == 0)
			return null;
		
		switch (format) {
			case 's': time *= 1000; break;
			case 'm': time *= 60000; break;
			case 'h': time *= 3600000; break;
			case 'd': time *= 86400000; break;
			case 'y': time *= 31536000000L; break;
			default: break;
		}
		
		return time;
	}
	
	/**
	 * This is the validating form for player input, and -2 marks rejected input. A bad unit or a
	 * count that is not 1 to 9 digits also sends format-error, while a zero count returns -2
	 * silently.
	 */
	public static Long configFormatTime(String input, CommandSender sender){
		if (input == null)
			return (long) -1;
		if (input.equals("-1"))
			return (long) -1;
		
		char format = input.charAt(input.length()-1);
		if ("smhdy".indexOf(format) == -1) {
			Messages.send(sender, "format-error");
			return (long) -2;
		}
			
		String timeStr = input.substring(0, input.length()-1);
		
		if (!timeStr.matches("[0-9]+")||timeStr.length()>9) {
			Messages.send(sender, "format-error");
			return (long) -2;
		}
			
		Long time = Long.parseLong(timeStr);
		if (time == 0)
			return (long) -2;
		
		switch (format) {
			case 's': time *= 1000; break;
			case 'm': time *= 60000; break;
			case 'h': time *= 3600000; break;
			case 'd': time *= 86400000; break;
			case 'y': time *= 31536000000L; break;
			default: break;
		}
		
		return time;
	}
	
	public static String getTimeLeft(long time){
		// Milliseconds are turned into whole seconds by integer division, so -1 becomes 0.
		return TimeUtils.getTimeInSeconds(time/1000);
	}
	
	public static String getDescription(String rule){
		if (description.containsKey(rule))
			return description.get(rule);
		return null;
	}
	
	public static String getTip(String rule){
		if (tip.containsKey(rule))
			return tip.get(rule);
		return null;
	}
	
	public static String getPunish(String rule){
		if (punish.containsKey(rule))
			return punish.get(rule);
		return null;
	}
	
	public static String getType(String rule){
		if (type.containsKey(rule))
			return type.get(rule);
		return null;
	}
	
	public static Long getTime(String rule){
		if (time.containsKey(rule))
			return time.get(rule);
		return null;
	}
	
	public static String getTimeFormat(String rule){
		if (time.containsKey(rule))
			return getTimeLeft(time.get(rule));
		return null;
	}
	
	public static List<String> getPunishFormat(String rule, long time){
		// time is an explicit duration in milliseconds, not the rule's configured one.
		return Messages.getList("format.menu.punish.custom", "%type%", getType(rule), "%time%", TimeUtils.getTimeInSeconds(time/1000));
	}
	
	public static List<String> getPunishFormat(String rule){
		String punish = getPunish(rule);
		if (punish == null)
			return null;
		
		return Messages.getList("format.menu.punish.default", "%format%", punish);
	}
	
	public static List<String> getTipFormat(String rule){
		String tip = getTip(rule);
		if (tip == null)
			return null;
		
		return Messages.getList("format.menu.tip", "%format%", tip);
	}
	
	/**
	 * Example arr: ("%rule%", "chat.1", "%player%", "Steve"). A template line exactly equal to
	 * %rule% is replaced by the format.kick.rule lines, with %rule% there set to chat.1. Pairs
	 * used for %rule% and %description% are removed from arrList, so only %player% is applied
	 * afterwards to every line.
	 */
	public static List<String> formatKick(String url, String... arr){
		List<String> list = Messages.getList(url);
		List<String> arrList = new ArrayList<>(Arrays.asList(arr));
		
		int indexRule = list.indexOf("%rule%");
		if (indexRule != -1) {
			list.remove(indexRule);
			int indexRuleArr = arrList.indexOf("%rule%");
			// When the rule value is null, the %rule% line is dropped and nothing is inserted.
			if (arrList.get(indexRuleArr + 1) != null)
				list.addAll(indexRule, Messages.getList("format.kick.rule", arrList.get(indexRuleArr), arrList.get(indexRuleArr + 1)));
			// The value is removed before the key, so the key's index still holds after the first
			// removal.
			arrList.remove(indexRuleArr + 1);
			arrList.remove(indexRuleArr);
		}
		
		int indexDesc = list.indexOf("%description%");
		if (indexDesc != -1){
			list.remove(indexDesc);
			// Without a %description% pair the template line is simply removed. With one, the
			// expanded lines are rewrapped using the size.kick.description limits.
			if (arrList.contains("%description%")) {
				int indexDescArr = arrList.indexOf("%description%");
				list.addAll(indexDesc, Messages.controlSize(Messages.getList("format.kick.description", arrList.get(indexDescArr), arrList.get(indexDescArr + 1)), "size.kick.description"));
				arrList.remove(indexDescArr + 1);
				arrList.remove(indexDescArr);
			}
		}
		
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String t) {
				for (int i = 0; i < arrList.size()/2; i++)
					t = t.replace(arrList.get(i*2), arrList.get(i*2+1)+"");
				return t;
			}
		});
		
		return list;
	}
	
	/**
	 * Same flow as formatKick, using the format.chat.* templates and the size.chat.description
	 * limits.
	 */
	public static List<String> formatChat(String url, String... arr){
		List<String> list = Messages.getList(url);
		List<String> arrList = new ArrayList<>(Arrays.asList(arr));
		
		int indexRule = list.indexOf("%rule%");
		if (indexRule != -1) {
			list.remove(indexRule);
			int indexRuleArr = arrList.indexOf("%rule%");
			if (arrList.get(indexRuleArr + 1) != null)
				list.addAll(indexRule, Messages.getList("format.chat.rule", arrList.get(indexRuleArr), arrList.get(indexRuleArr + 1)));
			arrList.remove(indexRuleArr + 1);
			arrList.remove(indexRuleArr);
		}
		
		int indexDesc = list.indexOf("%description%");
		if (indexDesc != -1){
			list.remove(indexDesc);
			if (arrList.contains("%description%")) {
				int indexDescArr = arrList.indexOf("%description%");
				list.addAll(indexDesc, Messages.controlSize(Messages.getList("format.chat.description", arrList.get(indexDescArr), arrList.get(indexDescArr + 1)), "size.chat.description"));
				arrList.remove(indexDescArr + 1);
				arrList.remove(indexDescArr);
			}
		}
		
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String t) {
				for (int i = 0; i < arrList.size()/2; i++)
					t = t.replace(arrList.get(i*2), arrList.get(i*2+1)+"");
				return t;
			}
		});
		
		return list;
	}
	
	/**
	 * Same flow as formatKick, using the format.json.* templates, while the description is wrapped
	 * with the size.menu.description limits.
	 */
	public static List<String> formatJson(String url, String... arr){
		List<String> list = Messages.getList(url);
		List<String> arrList = new ArrayList<>(Arrays.asList(arr));
		
		int indexRule = list.indexOf("%rule%");
		if (indexRule != -1) {
			list.remove(indexRule);
			int indexRuleArr = arrList.indexOf("%rule%");
			if (arrList.get(indexRuleArr + 1) != null)
				list.addAll(indexRule, Messages.getList("format.json.rule", arrList.get(indexRuleArr), arrList.get(indexRuleArr + 1)));
			arrList.remove(indexRuleArr + 1);
			arrList.remove(indexRuleArr);
		}
		
		int indexDesc = list.indexOf("%description%");
		if (indexDesc != -1){
			list.remove(indexDesc);
			if (arrList.contains("%description%")) {
				int indexDescArr = arrList.indexOf("%description%");
				list.addAll(indexDesc, Messages.controlSize(Messages.getList("format.json.description", arrList.get(indexDescArr), arrList.get(indexDescArr + 1)), "size.menu.description"));
				arrList.remove(indexDescArr + 1);
				arrList.remove(indexDescArr);
			}
		}
		
		list.replaceAll(new UnaryOperator<String>() {
			@Override
			public String apply(String t) {
				for (int i = 0; i < arrList.size()/2; i++)
					t = t.replace(arrList.get(i*2), arrList.get(i*2+1)+"");
				return t;
			}
		});

		return list;
	}
}
