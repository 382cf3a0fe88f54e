/*
 * Formats a millisecond span as text such as "1 day, 2 hours ago", by splitting it into
 * calendar-like units.
 */
package com.application.filemanager.custom.appbackup;

import android.annotation.SuppressLint;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class TimeAgo {
	/**
	 * Insertion order runs from the largest unit to the smallest, and toRelative depends on that
	 * order. A month counts as 30 days and a year as 365.
	 */
	public static final Map<String, Long> times = new LinkedHashMap<String, Long>();
	static {
		times.put("year", TimeUnit.DAYS.toMillis(365));
		times.put("month", TimeUnit.DAYS.toMillis(30));
		times.put("week", TimeUnit.DAYS.toMillis(7));
		times.put("day", TimeUnit.DAYS.toMillis(1));
		times.put("hour", TimeUnit.HOURS.toMillis(1));
		times.put("minute", TimeUnit.MINUTES.toMillis(1));
		times.put("second", TimeUnit.SECONDS.toMillis(1));
	}

	public static String toRelative(long duration) {
		return toRelative(duration, times.size());
	}

	/**
	 * Each unit takes as many whole multiples as fit, and the rest passes on to smaller units.
	 * Only units with a nonzero count count toward maxLevel. For example, 90061000 ms gives "1
	 * day, 1 hour, 1 minute, 1 second ago", and with maxLevel 2 it gives "1 day, 1 hour ago". A
	 * span under one second, or a negative one, gives "0 seconds ago".
	 */
	public static String toRelative(long duration, int maxLevel) {
		StringBuilder res = new StringBuilder();
		int level = 0;
		for (Map.Entry<String, Long> time : times.entrySet()) {
			long timeDelta = duration / time.getValue();
			if (timeDelta > 0) {
				res.append(timeDelta).append(" ").append(time.getKey()).append(timeDelta > 1 ? "s" : "").append(", ");
				duration -= time.getValue() * timeDelta;
				level++;
			}
			if (level == maxLevel) {
				break;
			}
		}
		if ("".equals(res.toString())) {
			return "0 seconds ago";
		} else {
			// This removes the trailing ", " left by the last unit.
			res.setLength(res.length() - 2);
			res.append(" ago");
			return res.toString();
		}
	}

	/**
	 * The span is to minus from, so a later to gives a positive duration.
	 */
	public static String toRelative(Date from, Date to) {
		return toRelative(to.getTime() - from.getTime());
	}

	public static String toRelative(Date from, Date to, int maxLevel) {
		return toRelative(to.getTime() - from.getTime(), maxLevel);
	}
}
