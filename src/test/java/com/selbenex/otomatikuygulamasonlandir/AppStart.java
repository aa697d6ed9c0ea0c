/*
 * Builds Home, takes the two tab specs from the shadow TabHost, then starts each tab's activity by
 * hand from the intent its spec holds, so the list and settings screens open as a tap would open
 * them. Each step prints to standard output and nothing is asserted. A run fails only if a lookup,
 * cast or class load throws.
 */
package com.selbenex.otomatikuygulamasonlandir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selbenex.otomatikuygulamasonlandir.activity.AppList;
import com.selbenex.otomatikuygulamasonlandir.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the launcher starts it: Home, then the activities of its two tabs (which
 * Robolectric's TabHost records but does not start), printing what the screens show. Not a test:
 * the default test run leaves it out; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		print("Home tabs:");
		// tabs[0] is the list tab and tabs[1] the settings tab; the steps below index them in that
		// order.
		TabHost.TabSpec[] tabs = { shadowOf(home.getTabHost()).getSpecByTag("tab1"),
				shadowOf(home.getTabHost()).getSpecByTag("tab3") };
		for (TabHost.TabSpec tab : tabs)
			print("  [" + shadowOf(tab).getIndicatorLabel() + "] -> "
					+ shadowOf(tab).getContentAsIntent().getComponent().getShortClassName());

		// The tab's own intent is passed, so AppList starts with what the tab would hand it.
		AppList list = Robolectric.buildActivity(AppList.class, shadowOf(tabs[0]).getContentAsIntent())
				.setup().get();
		// The wait runs the main looper until both the list and the memory bar are visible;
		// counting rows before it could print none.
		Device.waitForList(list);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		print("App list (" + rows.getAdapter().getCount() + " rows):");
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position, so rows
			// off screen are read too.
			View row = rows.getAdapter().getView(i, null, rows);
			print("  [" + (((CheckBox) row.findViewById(R.id.checkBox1)).isChecked() ? "x" : " ") + "] "
					+ text(row, R.id.textView_appname) + " | " + text(row, R.id.textView_size) + " | "
					+ text(row, R.id.textView_instalitionDate));
		}
		print("Memory: " + text(list.getWindow().getDecorView(), R.id.textView_usedMemory) + " / "
				+ text(list.getWindow().getDecorView(), R.id.TextView_freeMemory));

		// The settings class is loaded by name from the tab's intent, so this follows whatever
		// activity Home puts on that tab; asSubclass throws if it is not a PreferenceActivity.
		PreferenceActivity prefs = (PreferenceActivity) Robolectric
				.buildActivity(Class.forName(shadowOf(tabs[1]).getContentAsIntent().getComponent().getClassName())
						.asSubclass(PreferenceActivity.class))
				.setup().get();
		print("Settings:");
		for (int i = 0; i < prefs.getPreferenceScreen().getPreferenceCount(); i++)
			print("  " + prefs.getPreferenceScreen().getPreference(i).getTitle());

		print("Notifications:");
		// Read after all three activities have started, so it lists what any of them posted.
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			print("  " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
	}

	private static String text(View parent, int id) {
		return String.valueOf(((TextView) parent.findViewById(id)).getText());
	}

	private static void print(String line) {
		System.out.println(line);
	}
}
