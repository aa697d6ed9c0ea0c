/*
 * Inflates the settings screen from resources and, while the activity exists, listens to the
 * shared preferences behind it. Registration in onCreate and removal in onDestroy tie the listener
 * to the activity's lifetime.
 */
package com.selbenex.otomatikuygulamasonlandir.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.selbenex.otomatikuygulamasonlandir.R;
import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;

/**
 * The settings screen; every change is applied at once through Notifier.updateNotification().
 */
public class Prefs extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The changed key is ignored: any change, to any setting, rebuilds from all current
		// values.
		new Notifier(this).updateNotification();
	}
}
