/*
 * Hosts the app's main screen as two tabs: the first shows AppList, and the second shows Prefs,
 * started with FLAG_ACTIVITY_CLEAR_TOP. onCreate reads an optional "activeTab" extra to choose
 * which tab opens first. It then starts an analytics session, asks Notifier to refresh its
 * notification and shows the MyAppsNotification entries.
 */
package com.selbenex.otomatikuygulamasonlandir.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.selbenex.otomatikuygulamasonlandir.R;
import com.selbenex.otomatikuygulamasonlandir.helper.AnaliticsTool;
import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;
import com.valbeto.myapps.MyAppsNotification;

public class Home extends TabActivity {

	Activity act = this;
	ListView listView;
	boolean checkedAll = true;
	int activeTab = 0;
	AnaliticsTool anlt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content view is set, and TabActivity sets
		// one when setTabs calls getTabHost, so this call has to stay ahead of setTabs.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A missing key gives 0, the block-list tab; 1 selects the settings tab.
			activeTab = b.getInt("activeTab");
		}

		prepareFirst();
		setTabs();

		Notifier mNotifier = new Notifier(this);
		mNotifier.updateNotification();

		// The third argument strips ".R" from the R class name to get the package name, e.g.
		// com.selbenex.otomatikuygulamasonlandir.R becomes com.selbenex.otomatikuygulamasonlandir.
		MyAppsNotification myapps = new MyAppsNotification(
				act,
				R.drawable.icon,
				R.class.getName().replace(".R", ""),
				"tr");

		myapps.showAll();
	}

	private void setTabs() {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(
						getResources().getString(R.string.blackList),
						getResources().getDrawable(
								R.drawable.ic_menu_blocked_user))
				.setContent(new Intent(this, AppList.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator(
						getResources().getString(R.string.settings),
						getResources().getDrawable(
								R.drawable.ic_menu_settings_holo_light1))
				.setContent(
						new Intent(this, Prefs.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// Meaningful values are only 0 and 1, the indexes of the two tabs added above.
		tabHost.setCurrentTab(activeTab);
	}

	private void prepareFirst() {
		anlt = new AnaliticsTool(act);
		anlt.startSession();
	}
}
