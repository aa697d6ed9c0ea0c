/*
 * Robolectric tests of the Share helper that AppList holds in its share field; the list is loaded
 * before each test. Each test calls one Share method directly and checks the dialog it shows or
 * the intent it starts. Those are a chooser around a mail intent, a web share page, a dialog with
 * the app's name, description and link, and the store or web rating page. Started intents are
 * polled because they may be recorded only after a main looper pass.
 */
package com.selbenex.otomatikuygulamasonlandir.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.selbenex.otomatikuygulamasonlandir.Device;
import com.selbenex.otomatikuygulamasonlandir.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Share as AppList builds it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The store page link that the share texts must carry, plainly or encoded.
	 */
	static final String MARKET = "https://play.google.com/store/apps/details?id=com.selbenex.otomatikuygulamasonlandir";

	AppList list;

	@Before
	public void startList() throws InterruptedException {
		list = Robolectric.buildActivity(AppList.class).setup().get();
		Device.waitForList(list);
	}

	private Intent started() throws InterruptedException {
		// Polls until an activity start is recorded; peek leaves it queued for the get below.
		Device.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return shadowOf(list).getNextStartedActivity();
	}

	private Intent chosen() throws InterruptedException {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Mail shares are wrapped in a chooser, so the real intent sits in its EXTRA_INTENT.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void showListsTheSharesAndEachChoiceRunsAndCloses() throws Exception {
		list.share.show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.select), shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "Mail", "Facebook", "Twitter", list.getString(R.string.close) },
				shadowOf(dialog).getItems());
		// Item 3 is close: it must dismiss the dialog and start nothing.
		shadowOf(dialog).clickOnItem(3);
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertNull(shadowOf(list).getNextStartedActivity());

		list.share.show();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 dismisses the dialog and opens the tweet page.
		shadowOf(dialog).clickOnItem(2);
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertTrue(started().getDataString().startsWith("https://twitter.com/intent/tweet"));
	}

	@Test
	public void shareMailSendsTheNameAndMarketLink() throws Exception {
		list.share.shareMail();
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Auto App Killer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("Auto App Killer") && text.contains(MARKET));
	}

	@Test
	public void shareTwitterOpensTheTweetPageWithNameAndLinkEncoded() throws Exception {
		list.share.shareTwitter();
		// The name's spaces become %20 and the link is passed through Uri.encode.
		assertEquals("https://twitter.com/intent/tweet?text=Auto%20App%20Killer&url=" + Uri.encode(MARKET),
				started().getDataString());
	}

	@Test
	public void shareFacebookHandsTheLinkNameDescriptionAndDrawablesOver() {
		list.share.shareFacebook();
		AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Auto App Killer", shadowOf(post).getTitle());
		// The message is the description string, a newline, then the store link.
		assertEquals(list.getString(R.string.description) + "\n" + MARKET, shadowOf(post).getMessage());
		assertEquals(R.drawable.facebook_login_button, shadowOf(post).getIconId());
	}

	@Test
	public void rateOpensTheStoreAppOrElseTheWebPage() throws Exception {
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + list.getPackageName()));
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + list.getPackageName()));
		shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(web, handler("web"));
		// With checkActivities on, starting an intent that nothing resolves fails, so rate must
		// fall back when the store link has no handler.
		shadowOf(list.getApplication()).checkActivities(true);

		list.share.rate();
		// Only the web link resolves, so rate ends on it.
		assertEquals(web.getData(), started().getData());

		shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(store, handler("store"));
		list.share.rate();
		// Once the store link resolves too, rate opens it instead.
		assertEquals(store.getData(), started().getData());
	}

	/**
	 * Builds a minimal ResolveInfo naming a made-up activity, so the package manager reports the
	 * intent as handled.
	 */
	private static ResolveInfo handler(String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example." + name;
		info.activityInfo.name = "com.example." + name + ".Main";
		return info;
	}

	@Test
	public void feedBackMailsTheFeedbackAddressWithTheNameAsSubject() throws Exception {
		list.share.feedBack();
		Intent mail = chosen();
		// The mail is addressed to the feedBackMail string resource alone.
		assertArrayEquals(new String[] { list.getString(R.string.feedBackMail) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Auto App Killer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
