/*
 * Stops other apps' background processes whose first package appears in a given list of names.
 * killIfRuning(List) reads the running processes and hands each match's first package to
 * killProcess. killProcess then decides whether to kill. It skips the package of the top activity
 * in the foreground task, and this app's own packages. When the "killThem" preference is
 * "OnlyTasks", which is also the default, it also skips any package that is not the top activity
 * of a running task.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
	Context act;
	ActivityManager mng;
	Notifier notifier;
	SharedPreferences prefs;

	public ProcessManager(Context act) {
		this.act = act;
		this.mng = (ActivityManager) act
				.getSystemService(Context.ACTIVITY_SERVICE);
		notifier = new Notifier(act);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(act);
	}

	public List<ActivityManager.RunningAppProcessInfo> getProcessList() {
		List<ActivityManager.RunningAppProcessInfo> infos = mng.getRunningAppProcesses();
		return infos;
	}

	/**
	 * Wraps the single name in a one-element list, so both overloads follow the same matching
	 * rules.
	 */
	public void killIfRuning(String name) {
		List<String> names= new ArrayList<String>();
		names.add(name);
		killIfRuning(names);
	}
	public void killIfRuning(List<String> names) {

		List<ActivityManager.RunningAppProcessInfo> ll = getProcessList();
		
		for (ActivityManager.RunningAppProcessInfo runingApp : ll) {

			// Only pkgList[0] is compared, so a process that shares several packages matches on
			// its first one alone; the match is exact and case-sensitive.
			if (runingApp.pkgList != null && runingApp.pkgList.length > 0
					&& names.indexOf(runingApp.pkgList[0]) >-1)
				killProcess(runingApp.pid, runingApp.pkgList[0]);
		}
	}

/**
 * return true if process killed
 * @param pid
 * @param pkg
 * @return
 */
	public boolean killProcess(int pid,String pkg) {
	
		List<ActivityManager.RunningTaskInfo> foregroundTasks = mng.getRunningTasks(1);
		// get(0) assumes the task list is not empty.
		ActivityManager.RunningTaskInfo foregroundTask = foregroundTasks.get(0);
		ComponentName foregroundTop = foregroundTask.topActivity;
		if(pkg.equalsIgnoreCase(foregroundTop.getPackageName())){
			return false;
		}
		if(prefs.getString("killThem","OnlyTasks").equalsIgnoreCase("OnlyTasks")){
			// found stays true only when no running task's top activity belongs to pkg, and then
			// nothing is killed.
			boolean found = true;
			List<ActivityManager.RunningTaskInfo> list = mng.getRunningTasks(1000);
			for (ActivityManager.RunningTaskInfo task : list) {
				ComponentName taskTop = task.topActivity;
				if (taskTop.getPackageName().equalsIgnoreCase(pkg)) {
				found=false;
				}
			}
			if(found){
				return false;
			}
		}
		
		
		 if(pkg.equalsIgnoreCase("com.selbenex.autotaskkiller")
				 || pkg.equalsIgnoreCase("com.selbenex.otomatikuygulamasonlandir")){
			return false; 
		 }
		 // The kill is by package name, so the pid argument plays no part in it.
		 mng.killBackgroundProcesses(pkg);
		return true;
	} 
}
