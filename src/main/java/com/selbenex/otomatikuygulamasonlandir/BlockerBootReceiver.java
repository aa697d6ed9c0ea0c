/*
 * Broadcast receiver that asks Notifier to refresh its notification, but only when the stored
 * preference startOnBootEnabled is true. When that preference is unset or false, it does nothing.
 */
package com.selbenex.otomatikuygulamasonlandir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;

public class BlockerBootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Notifier notifier = new Notifier(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (prefs.getBoolean("startOnBootEnabled", false)){
			notifier.updateNotification();
		}
	}

}
