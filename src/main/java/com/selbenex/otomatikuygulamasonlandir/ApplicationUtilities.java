/*
 * Application subclass that holds one CheckedApp in memory for the life of the process, reached
 * through a getter and setter; onCreate adds nothing beyond the framework's own setup.
 */
package com.selbenex.otomatikuygulamasonlandir;

import android.app.Application;

import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;

public class ApplicationUtilities extends Application {

	CheckedApp killingProcessList;


	public CheckedApp getKillingProcessList() {
		return killingProcessList;
	}
	public void setKillingProcessList(CheckedApp killingProcessList) {
		this.killingProcessList = killingProcessList;
	}

	@Override
	public void onCreate() {
		super.onCreate();


	}
	
}
