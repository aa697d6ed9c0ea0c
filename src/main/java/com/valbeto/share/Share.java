package com.valbeto.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.valbeto.R;
import com.valbeto.share.facebook.FacebookSharer;

/**
 * The Class Share.
 */
public class Share {
	
	/** The act. */
	Activity act;
	
	/** The select. */
	String select;
	
	/** The app_name. */
	String app_name;
	
	/** The pleasewait. */
	String pleasewait;
	
	/** The feed back mail. */
	String feedBackMail;
	
	/** The description. */
	String description;
	
	/** The close. */
	String close;

	/** The close Drawable. */
	int closeDrawable;
	
	/** The logout Button Drawable. */
	int logoutButtonDrawable;
	
	/** The login Button Drawable. */
	int loginButtonDrawable;
	
	/** The market url. */
	String marketUrl;

	/**
	 * Instantiates a new share.
	 *
	 * @param activity the activity
	 * @param select the select
	 * @param app_name the app_name
	 * @param pleasewait the pleasewait
	 * @param feedback the feedback
	 * @param description the description
	 * @param closeDrawable the closeDrawable
	 * @param logoutButtonDrawable the logoutButtonDrawable
	 * @param loginButtonDrawable the loginButtonDrawable
	 * @param close the close
	 */
	public  Share(Activity activity,int select, int app_name, int pleasewait, int feedback, int description, int closeDrawable,int logoutButtonDrawable,int loginButtonDrawable,int close) {
		// All text resources are resolved to strings once, here. The setters below replace these
		// resolved strings, not the resource ids.
		this.close=activity.getString(close);
		this.logoutButtonDrawable=logoutButtonDrawable;
		this.loginButtonDrawable=loginButtonDrawable;
		this.act=activity;
		// The market link is built once, by putting the package name into the marketUrl resource
		// format. setMarketUrl replaces it for every later share.
		marketUrl = String.format(activity.getString(R.string.marketUrl),activity.getPackageName());
		this.select = activity.getString(select);
		this.app_name = activity.getString(app_name);
		this.pleasewait = activity.getString(pleasewait);
		this.feedBackMail = activity.getString(feedback);
		this.description = activity.getString(description);
		this.closeDrawable=closeDrawable;

	}

	/**
	 * Show.
	 */
	public void show() {
		// The last item shows the close label and matches none of the names below, so choosing it
		// only dismisses the dialog.
		final String[] items = { "Mail", "Facebook", "Twitter",close };
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(select);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				// Dispatch goes by the label text, not the position, so reordering the items is
				// harmless. If the close text equals "Mail", "Facebook" or "Twitter" in any case,
				// that item would start the share instead of just closing.
				if ("Facebook".equalsIgnoreCase(items[item])) {
					shareFacebook();

				} else if ("Twitter".equalsIgnoreCase(items[item])) {
					shareTwitter();
				} else if ("mail".equalsIgnoreCase(items[item])) {
					shareMail();
				}
				// Every choice ends here, after its share call, so the list dialog always closes.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Goto market
	 */
	@SuppressWarnings("unused")
	private void gotoMarket() {
		String packagename ="packagename";
		// This searches by the literal package value with "pro" appended. There is no fallback if
		// no market app is present.
		Uri uri = Uri.parse("market://search?q=pname:"+packagename+"pro");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		act.startActivity(goToMarket);

	}

	/**
	 * Rate.
	 */
	public void rate() {
		// Opens the store app's page for this package first. If no activity handles the market
		// scheme, the catch retries with the web store address.
		Uri uri = Uri.parse("market://details?id="+act.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    act.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    act.startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("http://play.google.com/store/apps/details?id="+act.getPackageName())));
		}
	}

	/**
	 * Share facebook.
	 */
	public void shareFacebook() {
			// All sharing state is handed over at construction. This class keeps no reference to
			// the sharer.
			new FacebookSharer(act, marketUrl, app_name,description,closeDrawable,logoutButtonDrawable,loginButtonDrawable);
	}

	/**
	 * Share twitter.
	 */
	public void shareTwitter() {
		String url = marketUrl;
		String subject = app_name;

		// Only the values are encoded, so the literal "&url=" still separates the two query
		// parameters. For example, app name "My App" with a market URL gives "My%20App&url="
		// followed by the encoded URL.
		String str_url = Uri.encode(subject) + "&url=" + Uri.encode(url);
		// The variables are reused here: subject now holds the endpoint prefix and url holds the
		// encoded query.
		subject = "https://twitter.com/intent/tweet?text=";
		url = str_url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subject + url));
		intent.putExtra(Intent.EXTRA_TEXT, app_name);
		act.startActivity(intent);
	}

	/**
	 * Share mail.
	 */
	public void shareMail() {
		// The dialog is cancelable, so the user can close it before the worker thread dismisses
		// it.
		final ProgressDialog myProgressDialog;
		myProgressDialog = ProgressDialog.show(act, pleasewait,
				pleasewait, true);
		myProgressDialog.setCancelable(true);
		Thread th = new Thread() {
			public void run() {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "" });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);
					// The body is HTML converted to styled text: the app name, then the market URL
					// as both link target and visible text.
					emailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml("<div>"+app_name+"</div>"+"<div><a href=\""+marketUrl+"\">"+marketUrl+"</a></div>"));
					// Any exception here is swallowed, so a failure still falls through to the
					// dismiss below.
					act.startActivity(Intent.createChooser(emailIntent, "Send E-Mail"));
				} catch (Exception e) {
				}
				// The dismiss runs whether or not the chooser started.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		};
		th.start();

	}

	/**
	 * Feed back.
	 */
	public void feedBack() {
		// This follows the same flow as shareMail, but it is addressed to feedBackMail and has no
		// body.
		final ProgressDialog myProgressDialog;
		myProgressDialog = ProgressDialog.show(act, pleasewait,
				pleasewait, true);
		myProgressDialog.setCancelable(true);
		Thread th = new Thread() {
			public void run() {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { feedBackMail });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);

					act.startActivity(Intent.createChooser(emailIntent, "Send E-Mail"));
				} catch (Exception e) {
				}
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		};
		th.start();
	}

	/**
	 * Gets the market url.
	 *
	 * @return the marketUrl
	 */
	public String getMarketUrl() {
		return marketUrl;
	}

	/**
	 * Sets the market url.
	 *
	 * @param marketUrl
	 *            the marketUrl to set
	 */
	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	/**
	 * Gets the select.
	 *
	 * @return the select
	 */
	public String getSelect() {
		return select;
	}

	/**
	 * Sets the select.
	 *
	 * @param select the select to set
	 */
	public void setSelect(String select) {
		this.select = select;
	}

	/**
	 * Gets the app_name.
	 *
	 * @return the app_name
	 */
	public String getApp_name() {
		return app_name;
	}

	/**
	 * Sets the app_name.
	 *
	 * @param app_name the app_name to set
	 */
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	/**
	 * Gets the pleasewait.
	 *
	 * @return the pleasewait
	 */
	public String getPleasewait() {
		return pleasewait;
	}

	/**
	 * Sets the pleasewait.
	 *
	 * @param pleasewait the pleasewait to set
	 */
	public void setPleasewait(String pleasewait) {
		this.pleasewait = pleasewait;
	}

	/**
	 * Gets the feed back mail.
	 *
	 * @return the feedBackMail
	 */
	public String getFeedBackMail() {
		return feedBackMail;
	}

	/**
	 * Sets the feed back mail.
	 *
	 * @param feedBackMail the feedBackMail to set
	 */
	public void setFeedBackMail(String feedBackMail) {
		this.feedBackMail = feedBackMail;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the close.
	 *
	 * @return the close
	 */
	public String getClose() {
		return close;
	}

	/**
	 * Sets the close.
	 *
	 * @param close the close to set
	 */
	public void setClose(String close) {
		this.close = close;
	}

	/**
	 * Gets the close Drawable.
	 *
	 * @return the closeDrawable
	 */
	public int getCloseDrawable() {
		return closeDrawable;
	}

	/**
	 * Sets the close Drawable.
	 *
	 * @param closeDrawable the closeDrawable to set
	 */
	public void setCloseDrawable(int closeDrawable) {
		this.closeDrawable = closeDrawable;
	}

	/**
	 * Gets the logout Button Drawable.
	 *
	 * @return the logoutButtonDrawable
	 */
	public int getLogoutButtonDrawable() {
		return logoutButtonDrawable;
	}

	/**
	 * Sets the logout Button Drawable.
	 *
	 * @param logoutButtonDrawable the logoutButtonDrawable to set
	 */
	public void setLogoutButtonDrawable(int logoutButtonDrawable) {
		this.logoutButtonDrawable = logoutButtonDrawable;
	}

	/**
	 * Gets the login Button Drawable.
	 *
	 * @return the loginButtonDrawable
	 */
	public int getLoginButtonDrawable() {
		return loginButtonDrawable;
	}

	/**
	 * Sets the login Button Drawable.
	 *
	 * @param loginButtonDrawable the loginButtonDrawable to set
	 */
	public void setLoginButtonDrawable(int loginButtonDrawable) {
		this.loginButtonDrawable = loginButtonDrawable;
	}


}
