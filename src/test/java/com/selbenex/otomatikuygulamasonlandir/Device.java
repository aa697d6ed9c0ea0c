package com.selbenex.otomatikuygulamasonlandir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device state that tests set: installed packages, running processes and tasks. */
public class Device {

	/**
	 * The same application the code under test uses, so the package and activity manager shadows
	 * set here are what the app sees.
	 */
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs a package whose code and data take size bytes; its process bears its name. */
	public static PackageInfo install(String pkg, String label, long size, long installed, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.firstInstallTime = installed;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.processName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM decides the default check: AppListTest expects system apps to load
		// unchecked.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		PackageStats stats = new PackageStats(pkg);
		// Only codeSize is set, so the shown size equals size.
		stats.codeSize = size;
		shadowOf(context().getPackageManager()).addPackage(info, stats);
		return info;
	}

	/** Sets the running processes, one per package; the first package's task is on top. */
	public static void run(String... pkgs) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		for (int i = 0; i < pkgs.length; i++) {
			// Pids run 100, 101, ... in argument order, and each process lists only its own
			// package.
			processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[i], 100 + i, new String[] { pkgs[i] }));
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			// Tasks keep argument order, so pkgs[0] is the top task, the one the kill step spares.
			task.topActivity = new ComponentName(pkgs[i], pkgs[i] + ".Main");
			tasks.add(task);
		}
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the previous processes and tasks rather than adding to them.
		shadowOf(am).setProcesses(processes);
		shadowOf(am).setTasks(tasks);
	}

	public static String killed() {
		// The last package passed to killBackgroundProcesses, or null if none was killed.
		return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.getBackgroundPackage();
	}

	/** Runs the main thread until the condition holds (at most ten seconds). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms. On timeout it returns quietly and leaves the failure to
		// the caller's asserts.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle, so work posted by the final round also runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for AppList's loader and memory bar. */
	public static void waitForList(Activity list) throws InterruptedException {
		View rows = list.findViewById(R.id.listview);
		View memory = list.findViewById(R.id.RelativeLayoutMemory);
		// Both views turn VISIBLE only when loading is done.
		waitFor(() -> rows.getVisibility() == View.VISIBLE && memory.getVisibility() == View.VISIBLE);
	}
}
