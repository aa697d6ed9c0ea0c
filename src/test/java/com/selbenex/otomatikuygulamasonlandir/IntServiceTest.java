/*
 * Robolectric tests of IntService, which kills running apps. Before each test three processes run
 * with com.example.top's task on top, only com.example.chosen is saved as selected, and toasts are
 * on. Each test then calls onHandleIntent or onBind directly. It checks which package was killed
 * last, the toast text, and whether the service stopped itself. Settings go straight into the
 * default shared preferences under the keys the service reads.
 */
package com.selbenex.otomatikuygulamasonlandir;

import static com.selbenex.otomatikuygulamasonlandir.Device.context;
import static com.selbenex.otomatikuygulamasonlandir.Device.killed;
import static com.selbenex.otomatikuygulamasonlandir.Device.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;
import com.selbenex.otomatikuygulamasonlandir.data.JsonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntServiceTest {

	IntService service;

	@Before
	public void runningAppsAndSelection() {
		run("com.example.top", "com.example.chosen", "com.example.other");
		CheckedApp chosen = new CheckedApp();
		chosen.setPckgName(Arrays.asList("com.example.chosen"));
		// The selection is stored through JsonData rather than passed in, so the service must find
		// it there to kill com.example.chosen.
		new JsonData(CheckedApp.class, context()).setList(chosen);
		prefs().putBoolean("showNotifications", true).commit();
		// Only create runs, so the tests call onHandleIntent and onBind themselves instead of
		// going through startService.
		service = Robolectric.buildService(IntService.class).create().get();
	}

	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context()).edit();
	}

	/**
	 * The toast comes through the main looper, so the wait idles it until any toast exists or ten
	 * seconds pass.
	 */
	private void handle() throws InterruptedException {
		service.onHandleIntent(new Intent(context(), IntService.class));
		Device.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aboveTheThresholdKillsTheSelectionAndToastsTheCount() throws Exception {
		// A threshold of 0 puts any used memory above it, so the kill runs.
		prefs().putInt("usedMemorySizeExceeds", 0).commit();
		handle();
		assertEquals("com.example.chosen", killed());
		// The toast text is given as the assertion message so a failure shows what was toasted.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("1 apps killed. "));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void allAppsModeKillsEveryRunningAppButTheTopOne() throws Exception {
		prefs().putString("killMethod", "AllApps").commit();
		handle();
		// Three apps run and the top one is spared, so two are killed; killed() holds only the
		// last one, com.example.other.
		assertEquals("com.example.other", killed());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 apps killed. "));
	}

	@Test
	public void atOrUnderTheThresholdKillsNothing() {
		prefs().putInt("usedMemorySizeExceeds", 100).commit();
		// Nothing is toasted when nothing is killed, so the call is made without waiting; the
		// service must still stop itself.
		service.onHandleIntent(new Intent());
		assertNull(killed());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void noToastWhenShowNotificationsIsOff() throws Exception {
		prefs().putBoolean("showNotifications", false).commit();
		service.onHandleIntent(new Intent());
		// With no toast to wait for, the stop-self flag marks the end of the work instead.
		Device.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("com.example.chosen", killed());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void bindingKillsAndPostsTheNotification() throws Exception {
		// onBind returns null yet still starts the kill and posts the notification, so the test
		// polls killed() rather than a toast.
		assertNull(service.onBind(new Intent()));
		Device.waitFor(() -> killed() != null);
		assertEquals("com.example.chosen", killed());
		assertEquals(1, shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void aProcessWithoutPackagesIsPassedOver() throws Exception {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
		// An entry with an empty package list is put first, where the service meets it before the
		// real ones; the kill still landing on com.example.chosen shows it was passed over.
		processes.add(0, new ActivityManager.RunningAppProcessInfo("kernel", 1, new String[0]));
		shadowOf(am).setProcesses(processes);
		handle();
		assertEquals("com.example.chosen", killed());
	}

	@Test
	public void destroyEndsTheWorkerThread() throws Exception {
		// The worker thread is reached through the looper held in the private mServiceLooper
		// field, read by reflection.
		Thread worker = ReflectionHelpers.<Looper>getField(service, "mServiceLooper").getThread();
		service.onDestroy();
		// join waits at most ten seconds, so a thread that does not end fails the test instead of
		// hanging it.
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
