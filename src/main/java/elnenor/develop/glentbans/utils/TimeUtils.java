/*
 * Formats time for players: a span of seconds by its non-zero parts, and a date, now unless given,
 * to the second.
 */
package elnenor.develop.glentbans.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	// span of seconds as players read it: "1 д. 2 ч. 5 мин. 10 сек."
	public static String getTimeInSeconds(long seconds){
		long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
		seconds %= 60;
		String time = (days > 0 ? days + " д. " : "") + (hours > 0 ? hours + " ч. " : "") + (minutes > 0 ? minutes + " мин. " : "");
		// Zero parts are left out, and so are seconds unless nothing else was written: 3600 gives
		// "1 ч.", and 0 gives "0 сек.".
		if (seconds > 0 || time.isEmpty())
			time += seconds + " сек.";
		return time.trim();
	}
	
	public static String getDate(){
		return getDate(new Date());
	}
	
	public static String getDate(Date date){
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date);
	}
}
