/*
 * Runs the same checks on two SectionListAdapter classes, this package's and
 * com.valbeto.adapters'. Each is given the row counts of its sections. The checks cover how flat
 * list positions map to a section and row, what a position past the end gives, and that counts are
 * read again after notifyDataSetChanged. Subclasses supply the section count, row counts, views
 * and, where used, the items.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The position mapping of both copies: this package's and com.valbeto.adapters'. */
@RunWith(RobolectricTestRunner.class)
public class SectionListAdapterTest {

	@Test
	public void helperCopyMapsPositionsToSectionRows() {
		// Sections of 3 and 2 rows give 5 flat positions: 0–2 in section 0 and 3–4 in section 1.
		final int[] counts = { 3, 2 };
		check(counts, new SectionListAdapter() {
			public int getSectionCount() { return counts.length; }
			public int getRowCount(int section) { return counts[section]; }
			public View getView(int section, int row, View convertView, ViewGroup parent) { return null; }
			// Returns "section:row" so each check can read the computed mapping back.
			public Object getItem(int section, int row) { return section + ":" + row; }
		});
	}

	@Test
	public void libraryCopyMapsPositionsToSectionRows() {
		final int[] counts = { 3, 2 };
		check(counts, new com.valbeto.adapters.SectionListAdapter() {
			public int getSectionCount() { return counts.length; }
			public int getRowCount(int section) { return counts[section]; }
			public View getView(int section, int row, View convertView, ViewGroup parent) { return null; }
			public Object getItem(int section, int row) { return section + ":" + row; }
		});
	}

	@Test
	public void bothCopiesWithoutSectionsCanBeSetOnAList() {
		// Robolectric's application gives the ListView its context.
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new SectionListAdapter() {
			public int getSectionCount() { return 0; }
			public int getRowCount(int section) { return 0; }
			public View getView(int section, int row, View convertView, ViewGroup parent) { return null; }
		});
		list.setAdapter(new com.valbeto.adapters.SectionListAdapter() {
			public int getSectionCount() { return 0; }
			public int getRowCount(int section) { return 0; }
			public View getView(int section, int row, View convertView, ViewGroup parent) { return null; }
		});
		// With no sections, both adapters can be set on a list, and the list has no items.
		assertEquals(0, list.getCount());
	}

	private static void check(int[] counts, BaseAdapter adapter) {
		// 3 + 2 rows give 5 positions.
		assertEquals(5, adapter.getCount());
		assertEquals("0:0", adapter.getItem(0));
		assertEquals("0:2", adapter.getItem(2));
		// Position 3 is past section 0's three rows, so it is row 0 of section 1.
		assertEquals("1:0", adapter.getItem(3));
		assertEquals("1:1", adapter.getItem(4));
		// Position 4 lies in section 1, and its view type is 1.
		assertEquals(1, adapter.getItemViewType(4));
		// Position 5 is one past the end; instead of throwing, it maps to section -1, row -1 and
		// view type -1.
		assertEquals("-1:-1", adapter.getItem(5));
		assertEquals(-1, adapter.getItemViewType(5));

		// The adapter reads the same array, so after this change notifyDataSetChanged must
		// recount: 1 + 2 gives 3 positions, and position 1 becomes row 0 of section 1.
		counts[0] = 1;
		adapter.notifyDataSetChanged();
		assertEquals(3, adapter.getCount());
		assertEquals("1:0", adapter.getItem(1));
	}
}
