/*
 * Robolectric tests of Home's start: which activity each tab opens and which notifications
 * starting Home posts. The first test reads both tab specs from the shadow TabHost and the pending
 * intent of notification 1. The second installs one package and expects a second notification, id
 * 2, on the first start. After the notifications are cleared and Home starts again, only one is
 * posted.
 */
package com.selbenex.otomatikuygulamasonlandir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TabHost;

import com.selbenex.otomatikuygulamasonlandir.activity.AppList;
import com.selbenex.otomatikuygulamasonlandir.activity.Home;
import com.selbenex.otomatikuygulamasonlandir.activity.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startShowsListAndSettingsTabsAndPostsTheNotification() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowTabHost tabs = shadowOf(home.getTabHost());

		TabHost.TabSpec list = tabs.getSpecByTag("tab1");
		TabHost.TabSpec settings = tabs.getSpecByTag("tab3");
		assertEquals(home.getString(R.string.blackList), shadowOf(list).getIndicatorLabel());
		assertEquals(AppList.class.getName(), shadowOf(list).getContentAsIntent().getComponent().getClassName());
		assertEquals(home.getString(R.string.settings), shadowOf(settings).getIndicatorLabel());
		assertEquals(Prefs.class.getName(), shadowOf(settings).getContentAsIntent().getComponent().getClassName());

		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 is the app's own; its pending intent must open AppList.
		assertEquals(AppList.class.getName(), shadowOf(shadowOf(nm).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void startNotesOneMakersAppThatIsNotInstalledOnceADay() {
		// Size and install time are zero because the test needs only the package to be present.
		Device.install("com.zeronemobile.cagriyoneticisi", "Installed", 0, 0, false);
		Robolectric.buildActivity(Home.class).setup();
		NotificationManager manager = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		assertEquals(2, nm.size());
		Notification note = nm.getNotification(2);
		assertEquals("Uygulama Payla\u02db", shadowOf(note).getContentTitle());
		assertEquals("market://search?q=pname:com.zeronemobile.uygulamapaylas",
				shadowOf(note.contentIntent).getSavedIntent().getDataString());

		// cancelAll empties the shadow's record, so the count after the next start shows only what
		// that start posted; one means notification 2 was not posted again.
		manager.cancelAll();
		Robolectric.buildActivity(Home.class).setup();
		assertEquals(1, nm.size());
	}
}
