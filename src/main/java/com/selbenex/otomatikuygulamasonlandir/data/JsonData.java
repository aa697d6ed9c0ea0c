/*
 * Stores one object per class as a JSON string in the private "datas" shared preferences, keyed by
 * the class's full name and converted with Gson. getList returns a freshly built instance when
 * nothing is stored, so callers get an empty object rather than null unless reflection fails.
 * setList replaces the stored value for that key.
 */
package com.selbenex.otomatikuygulamasonlandir.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class JsonData {

	String dbName;
	Class c;
	SharedPreferences prefs;
	Context con;

	public JsonData(Class c, Context con) {
		this.c = c;
		this.con = con;
		this.dbName = c.getName();
		this.prefs = con.getSharedPreferences("datas", Context.MODE_PRIVATE);
	}

	public Object getList() {
		try {
			// newInstance needs an accessible no-argument constructor; without one, the catch
			// blocks below make getList return null.
			Object o = c.newInstance();
			String values = this.prefs.getString(this.dbName, null);

			if (values != null && values.length() != 0) {
				Gson gson = new Gson();
				o = gson.fromJson(values, o.getClass());
			}

			return o;

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void setList(Object list) {

		SharedPreferences settings = con.getSharedPreferences("datas",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Gson gson = new Gson();
		String values = gson.toJson(list);

		editor.putString(this.dbName, values);
		// commit writes synchronously on the calling thread.
		editor.commit();

	}
}
