/*
 * Tests that JsonData stores an object in the "datas" shared preferences under its class's name
 * and reads it back, and that with nothing stored it hands back an object whose package list is
 * empty.
 */
package com.selbenex.otomatikuygulamasonlandir.data;

import static com.selbenex.otomatikuygulamasonlandir.Device.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {

	@Test
	public void nothingStoredGivesANewObject() {
		// Nothing has been saved in this test, so getList must build an object itself; an empty
		// package list, not null, is expected.
		CheckedApp empty = (CheckedApp) new JsonData(CheckedApp.class, context()).getList();
		assertTrue(empty.getPckgName().isEmpty());
	}

	@Test
	public void storedObjectComesBackUnderItsClassName() {
		CheckedApp saved = new CheckedApp();
		saved.setPckgName(Arrays.asList("com.example.a", "com.example.b"));
		new JsonData(CheckedApp.class, context()).setList(saved);
		// The key is the fully qualified class name, which is what ties a stored value to the
		// class passed to JsonData.
		assertTrue(context().getSharedPreferences("datas", 0).contains(CheckedApp.class.getName()));
		// A second JsonData instance reads the value back, so it comes from the preferences and
		// not from the instance that wrote it.
		assertEquals(saved.getPckgName(),
				((CheckedApp) new JsonData(CheckedApp.class, context()).getList()).getPckgName());
	}
}
