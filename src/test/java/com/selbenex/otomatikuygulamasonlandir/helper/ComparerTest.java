/*
 * Checks Comparer for every SortType: name and date orders are checked by sign, size orders by the
 * exact values -1, 0 and 1. With a null name or null install date, each of the four cases checked
 * expects -1.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbenex.otomatikuygulamasonlandir.classes.AppInfo;

import org.junit.Test;

import java.util.Date;

public class ComparerTest {

	private static AppInfo app(String name, long date, long size) {
		AppInfo a = new AppInfo();
		a.setAppname(name);
		// A negative date stands for no install date, so the app gets null.
		a.setInstallitionDate(date < 0 ? null : new Date(date));
		a.setSize(size);
		return a;
	}

	/**
	 * A new Comparer per call, with the sort type given at construction.
	 */
	private static int cmp(SortType st, AppInfo a, AppInfo b) {
		return new Comparer(st).compare(a, b);
	}

	@Test
	public void eachOrderComparesItsFieldInItsDirection() {
		AppInfo small = app("a", 1, 10), big = app("b", 2, 20);
		assertTrue(cmp(SortType.byNameAsc, small, big) < 0);
		assertTrue(cmp(SortType.byNameDsc, small, big) > 0);
		assertTrue(cmp(SortType.byDateAsc, small, big) < 0);
		assertTrue(cmp(SortType.byDateDsc, small, big) > 0);
		// Size orders are checked for exactly -1 and 1, not only for their sign.
		assertEquals(-1, cmp(SortType.bySizeAsc, small, big));
		assertEquals(1, cmp(SortType.bySizeAsc, big, small));
		assertEquals(1, cmp(SortType.bySizeDsc, small, big));
		// Sizes 10 and 10 give 0 even though the names and dates differ.
		assertEquals(0, cmp(SortType.bySizeDsc, small, app("c", 3, 10)));
	}

	@Test
	public void nullNamesAndDatesGiveMinusOne() {
		AppInfo named = app("a", 1, 0), blank = app(null, -1, 0);
		// In the ascending orders the app without a value is on the right, in the descending ones
		// on the left; each case expects -1.
		assertEquals(-1, cmp(SortType.byNameAsc, named, blank));
		assertEquals(-1, cmp(SortType.byNameDsc, blank, named));
		assertEquals(-1, cmp(SortType.byDateAsc, named, blank));
		assertEquals(-1, cmp(SortType.byDateDsc, blank, named));
	}
}
