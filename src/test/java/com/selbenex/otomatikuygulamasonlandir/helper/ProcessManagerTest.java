/*
 * Checks which packages ProcessManager agrees to kill. Device.run sets the running packages, and
 * Device.killed reports the last package killed, or null when there was none. The "killThem"
 * default preference switches killProcess between packages on top of a task and, with "All", any
 * package.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import static com.selbenex.otomatikuygulamasonlandir.Device.context;
import static com.selbenex.otomatikuygulamasonlandir.Device.killed;
import static com.selbenex.otomatikuygulamasonlandir.Device.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

	@Test
	public void neverKillsTheTopTaskOrThisApp() {
		// The first package given to run is refused, and so are this app's package and
		// com.selbenex.autotaskkiller.
		run("com.example.top", "com.selbenex.otomatikuygulamasonlandir", "com.selbenex.autotaskkiller");
		ProcessManager pm = new ProcessManager(context());
		assertFalse(pm.killProcess(1, "com.example.top"));
		assertFalse(pm.killProcess(2, "com.selbenex.otomatikuygulamasonlandir"));
		assertFalse(pm.killProcess(3, "com.selbenex.autotaskkiller"));
		// killed() stays null, so none of the refused packages was killed.
		assertNull(killed());
	}

	@Test
	public void onlyTasksModeKillsOnlyPackagesOnTopOfATask() {
		run("com.example.top", "com.example.task");
		ProcessManager pm = new ProcessManager(context());
		// Without the preference set, a package that was not given to run is refused whatever the
		// pid.
		assertFalse(pm.killProcess(9, "com.example.notask"));
		assertNull(killed());
		// killProcess returns true and the kill is reported by package name.
		assertTrue(pm.killProcess(2, "com.example.task"));
		assertEquals("com.example.task", killed());
	}

	@Test
	public void anyRunningModeKillsPackagesWithoutATask() {
		// commit writes before it returns, so the ProcessManager built next already sees "All".
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("killThem", "All").commit();
		run("com.example.top");
		// With "All" even a package that was not given to run is killed.
		assertTrue(new ProcessManager(context()).killProcess(9, "com.example.notask"));
		assertEquals("com.example.notask", killed());
	}

	@Test
	public void killIfRuningKillsOnlyNamedRunningPackages() {
		run("com.example.top", "com.example.a", "com.example.b");
		// Only the last kill shows, and it is "com.example.a": the running b was not named, and
		// "com.example.gone" is not running.
		new ProcessManager(context()).killIfRuning(Arrays.asList("com.example.a", "com.example.gone"));
		assertEquals("com.example.a", killed());
	}
}
