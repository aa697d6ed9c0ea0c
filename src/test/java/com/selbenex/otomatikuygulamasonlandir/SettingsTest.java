/*
 * Robolectric tests that drive the settings through three entry points and check the result in the
 * shadow notification and alarm managers. The entry points are the Prefs screen, a direct Notifier
 * update after writing a value, and a boot broadcast. Defaults are checked first on the inflated
 * screen. Each change must then leave the expected notification count and repeating alarm, or no
 * alarm at all. The set helper writes the default shared preferences directly, and the next
 * Notifier update reads them.
 */
package com.selbenex.otomatikuygulamasonlandir;

import static com.selbenex.otomatikuygulamasonlandir.Device.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.selbenex.otomatikuygulamasonlandir.activity.AppList;
import com.selbenex.otomatikuygulamasonlandir.activity.Prefs;
import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

/** Prefs, the notification and alarm that Notifier keeps, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
	}

	private static void set(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, value).commit();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsScreenHoldsEachSettingAndAppliesChanges() {
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		for (String key : Arrays.asList("enabled", "showAppIcon"))
			assertTrue(((CheckBoxPreference) prefs.findPreference(key)).isChecked());
		for (String key : Arrays.asList("showNotifications", "startOnBootEnabled"))
			assertTrue(!((CheckBoxPreference) prefs.findPreference(key)).isChecked());
		// killEverySecond holds seconds as a string; its default 5 becomes the 5000 ms alarm
		// interval checked in the next test.
		assertEquals("5", ((ListPreference) prefs.findPreference("killEverySecond")).getValue());
		assertTrue(Arrays.asList(((ListPreference) prefs.findPreference("killMethod")).getEntryValues()).contains("AllApps"));
		assertEquals("OnlyTasks", ((ListPreference) prefs.findPreference("killThem")).getValue());
		assertTrue(prefs.findPreference("about") instanceof MyDialogPreference);

		((ListPreference) prefs.findPreference("killEverySecond")).setValue("60");
		// Setting the value through the preference stores it, which fires the Prefs listener; the
		// alarm is rebuilt at 60 × 1000 = 60000 ms and the notification stays.
		assertEquals(60000, alarms().peekNextScheduledAlarm().interval);
		assertEquals(1, notifications().size());
		((CheckBoxPreference) prefs.findPreference("enabled")).setChecked(false);
		// Turning enabled off removes both the notification and the alarm.
		assertEquals(0, notifications().size());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void notificationAndAlarmFollowEnabledAndShowAppIcon() {
		// With nothing written, the defaults apply: enabled and showAppIcon on and a five-second
		// interval.
		new Notifier(context()).updateNotification();
		assertEquals(AppList.class.getName(), shadowOf(notifications().getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(5000, alarm.interval);
		// The alarm's pending intent starts IntService, the service that does the killing.
		assertEquals(IntService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		set("showAppIcon", false);
		new Notifier(context()).updateNotification();
		// showAppIcon off removes only the notification; exactly one alarm stays scheduled.
		assertEquals(0, notifications().size());
		assertEquals(1, alarms().getScheduledAlarms().size());

		set("enabled", false);
		new Notifier(context()).updateNotification();
		// enabled off removes the alarm as well.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void bootSetsUpOnlyWhenStartOnBootIsOn() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// startOnBootEnabled is off by default, so a boot broadcast sets nothing up.
		new BlockerBootReceiver().onReceive(context(), boot);
		assertEquals(0, notifications().size());
		assertNull(alarms().peekNextScheduledAlarm());

		set("startOnBootEnabled", true);
		new BlockerBootReceiver().onReceive(context(), boot);
		// Once it is on, boot sets up the same notification and the default five-second alarm as a
		// direct update does.
		assertEquals(1, notifications().size());
		assertEquals(5000, alarms().peekNextScheduledAlarm().interval);
	}
}
