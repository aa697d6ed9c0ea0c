/*
 * DialogPreference subclass that only passes its constructor arguments on, so it can be declared
 * from XML with or without a default style.
 */
package com.selbenex.otomatikuygulamasonlandir;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class MyDialogPreference extends DialogPreference {

	public MyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
