/*
 * Checks Formatter's byte counts in SI units (steps of 1000) and binary units (steps of 1024), and
 * its Turkish date text, which is "" for a null date.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;
import java.util.GregorianCalendar;

public class FormatterTest {

	@Test
	public void byteCountsInSiAndBinaryUnits() {
		// The decimal mark follows the default locale; US makes it a dot, as the expected strings
		// need.
		Locale.setDefault(Locale.US);
		assertEquals("999 B", Formatter.GetHumanReadableByteCount(999, true));
		assertEquals("1.0 kB", Formatter.GetHumanReadableByteCount(1000, true));
		assertEquals("1.5 MB", Formatter.GetHumanReadableByteCount(1500000, true));
		// In binary units 1000 is below 1024, so it stays in bytes; 2048 / 1024 gives 2.0 KiB.
		assertEquals("1000 B", Formatter.GetHumanReadableByteCount(1000, false));
		assertEquals("2.0 KiB", Formatter.GetHumanReadableByteCount(2048, false));
	}

	@Test
	public void dateIsWrittenInTurkish() {
		// GregorianCalendar months start at 0, so 2 is March, written "Mart".
		assertEquals("05 Mart 2012 14:07",
				Formatter.GetDate(new GregorianCalendar(2012, 2, 5, 14, 7).getTime()));
		assertEquals("", Formatter.GetDate(null));
	}
}
