package com.valbeto.share.facebook;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for Facebook sign-in and posting: it signs in nowhere and posts nothing; it shows the
 * post that would be shared (name, description and link) in a dialog with the login button's
 * drawable.
 */
public class FacebookSharer {

	public FacebookSharer(Activity act, String link, String name, String description,
			int closeDrawable, int logoutButtonDrawable, int loginButtonDrawable) {
		new AlertDialog.Builder(act)
				.setIcon(loginButtonDrawable)
				.setTitle(name)
				.setMessage(description + "\n" + link)
				.show();
	}
}
