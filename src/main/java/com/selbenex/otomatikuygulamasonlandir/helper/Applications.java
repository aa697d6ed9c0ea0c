/*
 * Collects installed packages into AppInfo records, and launches apps or their system details
 * screen, all through the activity given at construction. getInstalledApps reads the stored
 * CheckedApp list through JsonData to mark each package as checked, then adds the install date and
 * icon and asks the reflected getPackageSizeInfo for each size. It finally sorts the records by
 * name, ascending. The volatile wait flag serializes the size queries: getAppSize spins until the
 * previous callback clears it before it starts the next query.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;

import com.selbenex.otomatikuygulamasonlandir.classes.AppInfo;
import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;
import com.selbenex.otomatikuygulamasonlandir.data.JsonData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Applications {

	Activity act;
	/**
	 * Set while a size query is pending and cleared by the stats callback or by any reflection
	 * failure; volatile so that the spinning thread sees the callback's write.
	 */
	volatile boolean wait = false;

	public Applications(Activity act) {
		this.act = act;
	}

	private boolean isSystemPackage(PackageInfo pi) {
		// A nonzero AND with FLAG_SYSTEM means the package is part of the system image.
		return ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public void showApplicationDetailsActivity(String pckgName) {
		try {
			// Opens the platform's app info page for the package; any failure, such as no activity
			// handling the intent, is swallowed.
			act.startActivity(new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + pckgName)));
		} catch (Exception e) {

		}
	}

	public void launchComponent(String packageName, String name) {

		Intent launch_intent = new Intent(Intent.ACTION_MAIN);
		launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);
		launch_intent.setComponent(new ComponentName(packageName, name));
		// NEW_TASK lets the launched app start in its own task.
		launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(launch_intent);
	}

	public void startApplication(String application_name) {

		try {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			List<ResolveInfo> resolveinfo_list = act.getPackageManager()
					.queryIntentActivities(intent, 0);

			// Only launcher activities are listed, so a package without one is never launched; the
			// package match ignores case, and the first match ends the search.
			for (ResolveInfo info : resolveinfo_list) {
				if (info.activityInfo.packageName
						.equalsIgnoreCase(application_name)) {

					launchComponent(info.activityInfo.packageName,
							info.activityInfo.name);
					break;
				}
			}

		} catch (ActivityNotFoundException e) {

		} catch (Exception e) {

		}
	}

	public List<AppInfo> getInstalledApps(boolean getSysPackages) {
		List<AppInfo> res = new ArrayList<AppInfo>();
		List<PackageInfo> packs = act.getPackageManager()
				.getInstalledPackages(0);

		// Loaded once before the loop, so every package is checked against the same stored list.
		JsonData data = new JsonData(CheckedApp.class, act);
		CheckedApp selectedIds = (CheckedApp) data.getList();

		for (int i = 0; i < packs.size(); i++) {

			PackageInfo p = packs.get(i);

			if (getSysPackages || !isSystemPackage(p)) {

				AppInfo newInfo = new AppInfo();

				newInfo.setAppname(p.applicationInfo.loadLabel(
						act.getPackageManager()).toString());
				newInfo.setPackageName(p.packageName);
				newInfo.setVersionName(p.versionName);
				newInfo.setVersionCode(p.versionCode);
				newInfo.setProcessName(p.applicationInfo.processName);
				newInfo.setuId(p.applicationInfo.uid);

				// If nothing is stored yet, user apps default to checked, while system apps are
				// checked only when their package name is stored.
				if ((selectedIds != null && selectedIds.getPckgName() != null && selectedIds
						.getPckgName().size() > 0) || isSystemPackage(p)) {
					// Matches against the package name, as saveChecked stores package names.
					newInfo.setChecked(selectedIds.getPckgName().indexOf(
							p.packageName) >= 0);
				} else {
					newInfo.setChecked(true);
				}

				try {
					// getField throws NoSuchFieldException when the field is missing; the catch
					// then leaves the install date unset.
					Field f = p.getClass().getField("firstInstallTime");
					if (f != null) {
						Date dt = new Date(p.firstInstallTime);
						newInfo.setInstallitionDate(dt);
					}
				} catch (Exception e) {

				}

				newInfo.setIcon(p.applicationInfo.loadIcon(act
						.getPackageManager()));

				// Blocks until the previous package's size callback has run, so sizes are
				// requested one at a time.
				getAppSize(newInfo);

				res.add(newInfo);
			}
		}

		// byNameAsc compares labels with String.compareTo, so uppercase initials sort before
		// lowercase ones.
		Collections.sort(res, new Comparer(SortType.byNameAsc));

		return res;
	}

	private void getAppSize(final AppInfo app) {
		// wait until the previous size query has reported back
		while (wait)
			;

		PackageManager pm = act.getPackageManager();
		// Set before the request is made, so even a callback that arrives at once clears it, and
		// the next call waits until then.
		wait = true;

		try {
			// getPackageSizeInfo is not public SDK API, so it is looked up by reflection; if the
			// lookup or the call fails, the catch blocks clear wait and the size stays unset.
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm, app.getPackageName(),
					new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded) throws RemoteException {

							try {
								// Size is data plus code, e.g. 2,000,000 data bytes and 500,000
								// code bytes give 2,500,000; cache size is not added.
								app.setSize(pStats.dataSize + pStats.codeSize);
							} catch (Exception e) {

							}
							// A failed query (no stats) releases the wait as well; the size stays 0.
							wait = false;
						}
					});

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			wait = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			wait = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			wait = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			wait = false;
		}
	}
}
