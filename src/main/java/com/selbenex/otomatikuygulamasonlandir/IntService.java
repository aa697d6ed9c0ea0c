/*
 * Frees memory by ending running processes once memory use passes a stored percentage. On each
 * start (onHandleIntent) or bind (onBind), it compares the usedMemorySizeExceeds threshold with
 * the current used percentage. At or below the threshold it stops; above it, it runs kill on a new
 * thread. kill ends each running process whose first package is in the saved CheckedApp list, or
 * every process when killMethod is AllApps. It then measures the change in free plus cached RAM
 * and posts the kill count to handler, which shows a toast and stops the service. Only the binding
 * path also posts an ongoing notification that opens AppList.
 */
package com.selbenex.otomatikuygulamasonlandir;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.selbenex.otomatikuygulamasonlandir.activity.AppList;
import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;
import com.selbenex.otomatikuygulamasonlandir.data.JsonData;
import com.selbenex.otomatikuygulamasonlandir.helper.MemoryStatus;
import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;
import com.selbenex.otomatikuygulamasonlandir.helper.ProcessManager;

import java.util.List;

public class IntService extends IntentService {
	
	
	SharedPreferences prefs;
	ProcessManager pm;
	Notifier notifier;
	/**
	 * Built with the service on the main thread, so it delivers there even though kill runs on a
	 * worker thread. msg.what carries the number of processes killed; a count of zero gives no
	 * toast and leaves the service running.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what>0){
				notifier.showToast(msg.what,freedRamSize);
				stopSelf();
			}
		}
	};

	
	/**
	 * Written by the worker thread before it posts to handler, then read by handleMessage for the
	 * toast.
	 */
	long freedRamSize = 0;
	
	public IntService() {
		super("IntService");
		
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Context context =getBaseContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		pm  = new ProcessManager(context);
		notifier = new Notifier(context);
		
		
		// The threshold is a used-memory percentage and defaults to 0, so any use above 0% starts
		// killing. Example: with threshold 70, 65% used stops the service and 80% starts the kill
		// thread.
		int usedMemorySizeExceeds = prefs.getInt("usedMemorySizeExceeds",0);
		long usedMemorySize = MemoryStatus.getMemoryUsedPercent();
			
		
		if(usedMemorySize<=usedMemorySizeExceeds){
			stopSelf();
		}else{
			startKillerThread(context);
		}
		
		
		
		
		
	}

	private void startKillerThread (final Context context){
		
		
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				kill(context);
				
				
			}
		});

		thread.start();
		
		
	}
	
	private void kill(Context context){
		
		
		// Reset on each pass, so a pass where either RamInfo reading is null reports 0.
		freedRamSize = 0;
		
		MemoryStatus.RamInfo memBefore = MemoryStatus.ReadRAMInformation();
		
		
		int killed = 0;
		// A missing killMethod reads as the empty string, which counts as selected-apps mode.
		boolean isKillAll = prefs.getString("killMethod", "").equalsIgnoreCase("AllApps");
		List<ActivityManager.RunningAppProcessInfo> lst= pm.getProcessList();
		
		JsonData data = new JsonData(CheckedApp.class,context);
		// Package names saved by AppList when it stops; the match below checks only each process's
		// first package.
		CheckedApp checked = (CheckedApp) data.getList();
		
		for (ActivityManager.RunningAppProcessInfo app : lst) {
			
			// kill only the selected packages, or every package when "kill all" is chosen; a
			// process without packages is passed over
			if(
					app.pkgList.length > 0 
					&&	(checked.getPckgName().indexOf(app.pkgList[0])  > -1 || isKillAll)
					&& 	pm.killProcess(app.pid, app.pkgList[0])){
				
				killed++;
			}
			
			
		}
		
		
		MemoryStatus.RamInfo memAfter = MemoryStatus.ReadRAMInformation();
		
		// Example: free 100 and cached 200 before, free 150 and cached 230 after, gives 80. The
		// result goes negative if memory was taken during the pass.
		if(memAfter!=null && memBefore!=null)
		freedRamSize = memAfter.getMemFree() + memAfter.getCached() - memBefore.getMemFree() - memBefore.getCached();
		
		handler.sendEmptyMessage(killed);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {

		Context context =getBaseContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		pm  = new ProcessManager(context);
		notifier = new Notifier(context);
		
		
		
		
		// Same threshold check as onHandleIntent; only this path also raises the ongoing
		// notification.
		int usedMemorySizeExceeds = prefs.getInt("usedMemorySizeExceeds",0);
		long usedMemorySize = MemoryStatus.getMemoryUsedPercent();
		
		if(usedMemorySize<=usedMemorySizeExceeds){
			stopSelf();
		}else{
			startKillerThread(context);
			enableNotification(context);
		}
		
		
		
		
		return null;
	}
	
	private void enableNotification(Context mContext) {

		Intent notificationIntent = new Intent(mContext, AppList.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		Notification n = new Notification(R.drawable.icon, null, 0);

		// These flags keep the notification shown as ongoing, and the user cannot clear it;
		// tapping it opens AppList through contentIntent.
		n.flags |= Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;
		String nlt = mContext.getString(R.string.notification_title);
		String nltt = mContext.getString(R.string.notification_text);
		
		n.setLatestEventInfo(mContext, nlt,
				nltt, contentIntent);

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The same id as Notifier's, so a later notify replaces this notification instead of adding
		// another.
		mNotificationManager.notify(Notifier.NOTIFICATION_ID, n);

	}
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Gives a bound caller direct access to this service instance.
	 */
	public class LocalBinder extends Binder {
		public IntService getService() {
            return IntService.this;
        }
    }
}
