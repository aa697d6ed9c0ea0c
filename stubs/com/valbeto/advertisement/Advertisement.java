package com.valbeto.advertisement;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner: it loads no ad and leaves the banner's layout empty.
 */
public class Advertisement {

	public Advertisement(Activity act, LinearLayout layout, int bannerCode, int fullScreenCode) {
	}

	public void setAdvBanner() {
	}
}
