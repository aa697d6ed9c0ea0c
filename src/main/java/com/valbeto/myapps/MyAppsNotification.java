/*
 * Posts a status-bar notification suggesting an app from a fixed list of "package,name" entries.
 * When lang is "eng" in any case, a second list with an English message is used instead. showAll
 * skips apps found among installed packages and apps already recorded in the "myapp" shared
 * preferences. Selecting a notification opens the app's market search page. Those preferences also
 * store the day of the last notification, which limits how many appear per day.
 */
package com.valbeto.myapps;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.Date;
import java.util.List;

public class MyAppsNotification {
	Activity act;
	List<PackageInfo> packs = null;
	private NotificationManager mNotificationManager;
	/**
	 * Id for the next notification; it grows by one after each post so that earlier notifications
	 * from this object are not replaced.
	 */
	private int NOTIFICATIONCALL_ID = 2;
	int iconID;
	String lang;
	String RpckName;
	String[] packages = {"com.zeronemobile.cagriyoneticisi,\u00aba\uf8ffr\u02dd Y\u02c6neticisi"
						,"com.zeronemobile.uygulamapaylas,Uygulama Payla\u02db"
						,"com.zeronemobile.onbellektemizleyici,\u00f7nbellek Yemizleyici"
						,"com.zeronemobile.uygulamatemizleyici,Uygulama Temizleyici"
						,"com.zeronemobile.otomatikuygulamasonlandir,Otomatik Sonland\u02ddr\u02ddc\u02dd" };		
	
	String[] packagesEng = {"com.zeronemobile.blocker,Call Blocker+"
					   ,"com.zeronemobile.appsharer,App Sharer+"
					   ,"com.zeronemobile.cachecleaner,App Cache Cleaner"
					   ,"com.zeronemobile.multipleUninstaller,Multi Uninstaller"
					   ,"com.zeronemobile.autotaskkiller,Auto Task Killer" };
	
	String tryit="denediniz mi? Y\u00b8klemek i\u00c1in t\u02ddklay\u02ddn\u02ddz.";
	String tryitEng="do you try this app? Click to download.";
	
	public MyAppsNotification(Activity act,int iconID,String RpckName,String lang)
	{
		this.lang = lang;
		this.iconID=iconID;
		this.act=act;
		this.RpckName = RpckName;
		mNotificationManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		if(lang.equalsIgnoreCase("eng"))
		{
			packages = packagesEng;
			tryit=tryitEng;
		}
	}
	
	/**
	 * Notes each app of the chosen list that is not installed and not shown yet, and records it
	 * as shown.
	 */
	public void showAll()
	{
		for(String app : packages)
		{
			// Each entry must hold exactly one comma, with the package before it and the display
			// name after it.
			String[] pckgAndName = app.split(",");
			if(!isAppInstalled(pckgAndName[0]) && !isShowedNotifications(pckgAndName[0]))
			{
				showNotification(pckgAndName[1], pckgAndName[0]);
				writeShowedNotifications(pckgAndName[0]);
			}
		}
	}
	
	/**
	 * Builds a key from the day of month, the zero-based month and the years since 1900, with no
	 * separators; the key is only compared for equality.
	 */
	private String getDate()
	{
		Date today = new Date();
		return String.valueOf(today.getDate()) + String.valueOf(today.getMonth()) + String.valueOf(today.getYear());
	}
	
	private void writeShowedNotifications(String packageName)
	{
		SharedPreferences settings = act.getSharedPreferences("myapp",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(packageName,packageName);
		editor.putString("lastShowedDate",getDate());
		editor.commit();
	}
	
	/**
	 * Once anything has been recorded today, every app counts as shown. writeShowedNotifications
	 * stores today's key, so the first app posted in showAll makes the rest of that loop skip, and
	 * at most one notification appears per day. On a later day the per-package records decide.
	 */
	private boolean isShowedNotifications(String packageName)
	{
		 boolean ret=true;
		 SharedPreferences settings = act.getSharedPreferences("myapp",Context.MODE_PRIVATE);
		 String lastShowedDate = settings.getString("lastShowedDate", "");
		 if(!lastShowedDate.equalsIgnoreCase(getDate()))
		 {
		  String app = settings.getString(packageName, null);
		  ret = app==null?false:true;
		 }
		 return ret;
	}
	
	private void showNotification(String appName,String packageName) 
	{
		// The PendingIntent opens the market page of the app if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(act, 0,
              getMarketIntent(packageName), 0);
        Notification n = new Notification(getDrawable(packageName),null, 0);
	    n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        n.setLatestEventInfo(act, appName,tryit, contentIntent);
        mNotificationManager.notify(NOTIFICATIONCALL_ID, n);
        NOTIFICATIONCALL_ID++; 
	}
	
	/**
	 * Looks up a drawable named after the package's last part, in lower case, within package
	 * RpckName. getIdentifier returns 0 when no such drawable exists, and then the default iconID
	 * is used.
	 */
	private int getDrawable(String packageName) 
	{
		String resourceName = packageName
				.replace("com.zeronemobile.","").toLowerCase();
		int resID = act.getResources().getIdentifier(
				resourceName, "drawable", RpckName);
		if (resID <=0)
			resID = iconID;
		return resID;
	}
	
	private Intent getMarketIntent(String packageName)
	{
		Uri uri = Uri.parse("market://search?q=pname:"+packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
	}
	
	/**
	 * The installed-package list is fetched once and kept in packs. Matching is a substring test,
	 * so an installed package whose name contains the given one also counts.
	 */
	private boolean isAppInstalled(String packageName) {
		boolean ret = false;
		if (packs == null)
			packs = act.getPackageManager().getInstalledPackages(0);
		for (PackageInfo p : packs) {
			if (p.packageName.indexOf(packageName) >= 0) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
}
