/*
 * Robolectric tests of the AppList screen on a fake device. Three packages are installed before
 * each test, and the app itself is listed as well. Each test starts the activity, waits for
 * loading and reads rows through the adapter. The tests cover loading and its default checks,
 * reloading after a stop mid-load, search, the six sort orders, check-all, the row menu, the kill
 * button, saving the selection on stop, and the memory bar's text and width. Kills are read
 * through Device.killed, which reports only the last package killed.
 */
package com.selbenex.otomatikuygulamasonlandir.activity;

import static com.selbenex.otomatikuygulamasonlandir.Device.install;
import static com.selbenex.otomatikuygulamasonlandir.Device.killed;
import static com.selbenex.otomatikuygulamasonlandir.Device.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenex.otomatikuygulamasonlandir.Device;
import com.selbenex.otomatikuygulamasonlandir.R;
import com.selbenex.otomatikuygulamasonlandir.helper.Formatter;
import com.selbenex.otomatikuygulamasonlandir.helper.MemoryStatusTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	/**
	 * Label of the app under test; it shows in every load with a size of 0 B.
	 */
	static final String SELF = "Auto App Killer";
	/**
	 * Install-time base in milliseconds; Beta is 366 days later and Core 365 days earlier.
	 */
	static final long Y2020 = 1577880000000L;

	ActivityController<AppList> controller;
	AppList list;

	@Before
	public void installApps() {
		// Sizes are in bytes; Alpha's 2048000 must show as 2.0 MB, and Core, installed as a system
		// app, is the only row expected unchecked.
		install("com.example.alpha", "Alpha", 2048000, Y2020, false);
		install("com.example.beta", "Beta", 5000000, Y2020 + 366L * 86400000, false);
		install("com.example.core", "Core", 1000000, Y2020 - 365L * 86400000, true);
	}

	private void start() throws InterruptedException {
		controller = Robolectric.buildActivity(AppList.class).setup();
		list = controller.get();
		Device.waitForList(list);
	}

	private ListView listView() {
		return (ListView) list.findViewById(R.id.listview);
	}

	private View row(int i) {
		// A null convertView inflates a fresh row, so any position can be read, not only those on
		// screen.
		return listView().getAdapter().getView(i, null, listView());
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < listView().getAdapter().getCount(); i++)
			names.add(text(row(i), R.id.textView_appname).replaceAll(" [^ ]*$", ""));
		return names;
	}

	private CheckBox check(int i) {
		return (CheckBox) row(i).findViewById(R.id.checkBox1);
	}

	private AlertDialog tap(int i) {
		row(i).performClick();
		// Returns the latest alert dialog shown anywhere, which is the row menu only if the click
		// opened one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loadingShowsEveryInstalledAppSortedByNameAndUserAppsChecked() throws Exception {
		start();
		// The loading dialog was shown and must be closed once the rows appear.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Default order is by name: Alpha, then Auto App Killer, then Beta, then Core.
		assertEquals(Arrays.asList("Alpha", SELF, "Beta", "Core"), names());
		View alpha = row(0);
		assertEquals("Alpha 1.0", text(alpha, R.id.textView_appname));
		assertEquals("2.0 MB", text(alpha, R.id.textView_size));
		assertEquals(Formatter.GetDate(new Date(Y2020)), text(alpha, R.id.textView_instalitionDate));
		assertEquals("0 B", text(row(1), R.id.textView_size));
		// User apps start checked; the system app Core, row 3, does not.
		assertTrue(check(0).isChecked());
		assertTrue(check(2).isChecked());
		assertFalse(check(3).isChecked());
	}

	@Test
	public void stoppingWhileTheListLoadsLoadsItAgainOnReturn() throws Exception {
		controller = Robolectric.buildActivity(AppList.class).create().start();
		list = controller.get();
		assertEquals(View.GONE, listView().getVisibility());
		// Stopping before the load ends and coming back must load again and leave no loading
		// dialog showing, the first one included.
		controller.stop().restart().start().resume().visible();
		Device.waitForList(list);
		for (Dialog loading : ShadowDialog.getShownDialogs())
			assertFalse(loading.isShowing());
		assertEquals(4, names().size());
	}

	@Test
	public void searchKeepsMatchingNamesIgnoringCaseAndClearBringsAllBack() throws Exception {
		start();
		TextView search = (TextView) list.findViewById(R.id.editTextSearch);
		// Matching ignores case: BE keeps only Beta, and a keeps Alpha, Auto App Killer and Beta
		// but not Core.
		search.setText("BE");
		assertEquals(Arrays.asList("Beta"), names());
		search.setText("a");
		assertEquals(Arrays.asList("Alpha", SELF, "Beta"), names());
		// The clear button empties the field, and all four rows return.
		list.findViewById(R.id.btn_aramatextsil).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(4, names().size());
	}

	@Test
	public void sortMenuReordersByEachOrderAndCloseChangesNothing() throws Exception {
		start();
		// Entries 0 and 1 are name order up and down. With sizes 0, 1000000, 2048000 and 5000000
		// bytes for the app itself, Core, Alpha and Beta, ascending size gives entry 2 and
		// descending size gives entry 3. Entries 4 and 5 list the same rows as 2 and 3.
		List<List<String>> orders = Arrays.asList(
				Arrays.asList("Alpha", SELF, "Beta", "Core"),
				Arrays.asList("Core", "Beta", SELF, "Alpha"),
				Arrays.asList(SELF, "Core", "Alpha", "Beta"),
				Arrays.asList("Beta", "Alpha", "Core", SELF),
				Arrays.asList(SELF, "Core", "Alpha", "Beta"),
				Arrays.asList("Beta", "Alpha", "Core", SELF));
		// Counting down ends on order 0, so the close check below can expect the rows to stay in
		// that order.
		for (int i = 5; i >= 0; i--) {
			shadowOf(list).clickMenuItem(R.id.menu_sort);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			assertEquals("order " + i, orders.get(i), names());
		}
		shadowOf(list).clickMenuItem(R.id.menu_sort);
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		// The sort menu has seven items; item 6 is the close entry and must leave the order as it
		// was.
		assertEquals(list.getString(R.string.close), shadowOf(sort).getItems()[6]);
		shadowOf(sort).clickOnItem(6);
		assertEquals(orders.get(0), names());
	}

	@Test
	public void checkAllFlipsEveryRowOnScreenAndInTheData() throws Exception {
		start();
		// At least one row must be laid out; otherwise the on-screen loops below would check
		// nothing.
		assertTrue(listView().getChildCount() > 0);
		shadowOf(list).clickMenuItem(R.id.menu_checkUncheck);
		// Before the first click only three of four rows are checked, yet all four end checked,
		// both in freshly inflated rows and in the views on screen.
		for (int i = 0; i < 4; i++)
			assertTrue(check(i).isChecked());
		for (int i = 0; i < listView().getChildCount(); i++)
			assertTrue(((CheckBox) listView().getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
		shadowOf(list).clickMenuItem(R.id.menu_checkUncheck);
		for (int i = 0; i < 4; i++)
			assertFalse(check(i).isChecked());
		for (int i = 0; i < listView().getChildCount(); i++)
			assertFalse(((CheckBox) listView().getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void rowMenuKillsStartsAndShowsDetailsOfThatApp() throws Exception {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.alpha";
		launcher.activityInfo.name = "com.example.alpha.Main";
		// A launcher activity is registered for Alpha so that the start item has a component to
		// open.
		shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		start();
		// Processes are set after loading; Alpha runs but is not the top task.
		run("com.example.top", "com.example.alpha");

		AlertDialog menu = tap(0);
		assertEquals("Alpha", shadowOf(menu).getTitle());
		// Menu items are kill, start, details and close; item 3 closes without killing or starting
		// anything.
		shadowOf(menu).clickOnItem(3);
		assertNull(killed());
		assertNull(shadowOf(list).getNextStartedActivity());

		shadowOf(tap(0)).clickOnItem(0);
		assertEquals("com.example.alpha", killed());

		shadowOf(tap(0)).clickOnItem(1);
		assertEquals("com.example.alpha.Main", shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		shadowOf(tap(0)).clickOnItem(2);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.alpha", details.getDataString());
	}

	@Test
	public void killButtonKillsTheCheckedRunningAppsOnly() throws Exception {
		start();
		// Beta and Core run; Beta is checked and Core, a system app, is not, so only Beta is
		// killed. Alpha is checked but not running.
		run("com.example.top", "com.example.beta", "com.example.core");
		list.findViewById(R.id.btn_uninstallerBig).performClick();
		assertEquals("com.example.beta", killed());
	}

	@Test
	public void stopSavesTheCheckedAppsAndTheNextLoadChecksExactlyThose() throws Exception {
		// This package's process name differs from its package name; as a user app it starts
		// checked and is saved with the others.
		install("com.ornek.radyo", "Radyo", 1000, Y2020, false).applicationInfo.processName = "com.ornek.radyo:oynatici";
		start();
		check(0).setChecked(false);
		check(3).setChecked(true);
		// The stop path saves the selection; the next start() builds a new activity that reads it
		// back.
		controller.pause().stop();

		start();
		assertEquals("Radyo", names().get(4));
		// Saved state was Alpha off, Core on, and the app itself, Beta and Radyo on, so the reload
		// shows exactly that in name order.
		assertEquals(Arrays.asList(false, true, true, true, true), Arrays.asList(check(0).isChecked(),
				check(1).isChecked(), check(2).isChecked(), check(3).isChecked(), check(4).isChecked()));
	}

	@Test
	public void memoryBarShowsFreeAndUsedMemoryAndTheUsedShareOfTheScreen() throws Exception {
		start();
		long[] ram = MemoryStatusTest.meminfo();
		// Used kB is the first figure less the second and third from MemoryStatusTest.meminfo.
		long usedKb = ram[0] - ram[1] - ram[2];
		double usedShare = usedKb / (double) ram[0];

		assertTrue(text(list.getWindow().getDecorView(), R.id.TextView_freeMemory).matches("[0-9.]+ [kMG]?B free"));
		String used = text(list.getWindow().getDecorView(), R.id.textView_usedMemory);
		assertTrue(used.matches("[0-9.]+ [kMG]?B used"));
		// The unit letter's index in kMG scales the number to kB; for example 1.5 GB is 1.5 ×
		// 1000² = 1500000 kB, while a plain B gives index -1 and a factor of 0.001.
		double shownKb = Double.parseDouble(used.split(" ")[0]) * Math.pow(1000, "kMG".indexOf(used.split(" ")[1].charAt(0)));
		// The allowed gap is a fifth of used plus 16000 kB; for example 500000 kB used allows
		// 116000.
		assertEquals(usedKb, shownKb, usedKb / 5 + 16000);
		int width = list.getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) list.findViewById(R.id.linearLayout5).getLayoutParams();
		// The used bar's width over the display width must be within 0.05 of the used share.
		assertEquals(usedShare, bar.width / (double) width, 0.05);
	}
}
