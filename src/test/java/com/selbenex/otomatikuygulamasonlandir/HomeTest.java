package com.selbenex.otomatikuygulamasonlandir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
		assertEquals(AppList.class.getName(), shadowOf(shadowOf(nm).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}
}
