package com.norriro.net;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
	
	/**
	 * Now as yyyyMMddHHmmss, the form that the cache's addtime column holds.
	 */
	public static String currentTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
