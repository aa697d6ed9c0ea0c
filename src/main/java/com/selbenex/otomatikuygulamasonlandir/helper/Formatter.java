/*
 * Static helpers that turn a Date into Turkish-locale text and a byte count into a short size
 * string with a unit.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

	public static String GetDate(Date date) {
		String s = "";

		// Any exception while formatting leaves the result as an empty string.
		try {
			Format formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm",
					new Locale("tr", "TR"));
			s = formatter.format(date);
		} catch (Exception e) {
		}

		return s;
	}

	public static String GetHumanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp is the whole power of unit that the value reaches: 1,500,000 with si gives
		// log(1.5e6)/log(1000) = 2.05, so exp is 2, the prefix is M and the output is "1.5 MB";
		// without si, 1024 gives exp 1 and "1.0 KiB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
