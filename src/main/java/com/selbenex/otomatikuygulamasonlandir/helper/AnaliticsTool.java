/*
 * Forwards activity start and stop events to EasyTracker, each on a new background thread so that
 * the caller does not wait. Both methods use the activity given at construction.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

public class AnaliticsTool {

	Activity act;

	public AnaliticsTool(Activity act) {
		this.act = act;
	}

	public void startSession() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				EasyTracker.getInstance(act).activityStart(act);
			}
		});
		thread.start();
	}

	public void stopSession() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				EasyTracker.getInstance(act).activityStop(act);
			}
		});
		thread.start();
	}
}
