package com.pelletia.smarthome_doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss）的显示处理
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 把时间拆成两部分: [0] 日期 yyyy-MM-dd, [1] 时间 HH:mm. A date that is today comes back as two
	 * spaces, so the lists show the time instead. Missing parts are empty strings.
	 */
	public static String[] splitDateTime(String time) {
		if (time == null) {
			return new String[] { "", "" };
		}
		String text = time.trim();
		int space = text.indexOf(' ');
		String date = space < 0 ? text : text.substring(0, space);
		String clock = space < 0 ? "" : text.substring(space + 1).trim();
		if (clock.length() > 5) {
			clock = clock.substring(0, 5);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		if (date.equals(today)) {
			date = "  ";
		}
		return new String[] { date, clock };
	}
}
