package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selbenex.otomatikuygulamasonlandir.IntService;
import com.selbenex.otomatikuygulamasonlandir.R;
import com.selbenex.otomatikuygulamasonlandir.activity.AppList;

public class Notifier {
	 public static final int NOTIFICATION_ID = 1;
	    private NotificationManager mNotificationManager;
	    private Context mContext;
	    private int NOTIFICATIONCALL_ID = 2;
	    private SharedPreferences mSharedPreferences;

	    public Notifier(Context context) {
	        mContext = context;
	        mNotificationManager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);

	        // Shared preferences
	        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

	       
	    }

	    /**
	     * "enabled" decides both the notification and the repeating service; with it off, both are
	     * removed. Both preferences default to true.
	     */
	    public void updateNotification() {
	        if (mSharedPreferences.getBoolean("enabled", true)) {

	            if (mSharedPreferences.getBoolean("showAppIcon", true)) {
	                enableNotification();
	            } else {
	                disableNotification();
	            }
	          
		        // Start service
		        startService();
	        } else {
	        	// Hide notification
	            disableNotification();
	            // Stop service
	            stopService();
	        }
	    }
	    
	    
	    
	    /*for start service every given interval */
		AlarmManager am = null;
	    PendingIntent mAlarmSender = null;
	   
	    /**
	     * Reads the interval preference, then schedules IntService to run repeatedly on the
	     * elapsed-realtime clock, waking the device.
	     */
	    private void startService(){
	    	  // Use an AlarmManager to start the service repeatedly.
	        long firstTime = SystemClock.elapsedRealtime();

	        // Schedule the alarm!
	      
	        String killEverySecond = mSharedPreferences.getString("killEverySecond", "5");
	        int schedule=5;
	        if(killEverySecond!=null)
	        	schedule = Integer.parseInt(killEverySecond);
	        
	          // Request code 0 and this intent identify the PendingIntent, so stopService cancels
	          // the same alarm from any Notifier.
	          mAlarmSender = PendingIntent.getService(mContext,
	                  0, new Intent(mContext, IntService.class), 0);
	        		  am =  (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	        // The first alarm fires immediately (firstTime is now) and then every schedule
	        // seconds; a "killEverySecond" of "5" gives a 5000 ms interval. A non-numeric
	        // preference makes parseInt throw here.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime/*hangi zaman sonra baslayacagi*/, /*interval*/schedule*1000, mAlarmSender);
	    }
	    
	    
	    /**
	     * Rebuilds the alarm's PendingIntent, so the alarm that any Notifier set is cancelled.
	     */
	    private void stopService(){
	    	mAlarmSender = PendingIntent.getService(mContext, 0, new Intent(mContext, IntService.class), 0);
	    	am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	       am.cancel(mAlarmSender);
	    }
	    
	    
	    private void enableNotification() {
	        // Set the icon, scrolling text and timestamp
	    	Intent notificationIntent = new Intent(mContext, AppList.class);
	         
	    	
	        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
	                0, notificationIntent, 0);
	        
	        Notification notification = new Notification(R.drawable.icon, null,
	                0);
	       
	       // Both flags keep the icon in the status bar: the user cannot swipe it away, so only
	       // disableNotification removes it.
	       notification.flags |= Notification.FLAG_NO_CLEAR;
		   notification.flags |= Notification.FLAG_ONGOING_EVENT;
		   notification.setLatestEventInfo(mContext, mContext.getString(R.string.notification_title),
	                mContext.getString(R.string.notification_text), contentIntent);

	        // Reusing NOTIFICATION_ID replaces any earlier notification instead of adding a second
	        // one.
	        mNotificationManager.notify(NOTIFICATION_ID, notification);
	    }

	    private void disableNotification() {
	        mNotificationManager.cancel(NOTIFICATION_ID);
	    }
	    
	    
	    
	/**
	 * Show a toast message
	 * 
	 * @param killed
	 *            Number of killed processes
	 * @param mem
	 *            Memory released in kilobytes
	 */
	public void showToast(int killed, long mem) {
		// Any exception while building or showing the toast is swallowed, so a failed toast never
		// reaches the caller.
		try {
			if (mSharedPreferences.getBoolean("showNotifications", false)) {
				String msg = killed + " "+mContext.getString(R.string.processKilled);

				// mem is multiplied by 1000 to turn kilobytes into bytes, e.g. 2048 becomes
				// 2048000 before formatting.
				if (mem > 0)
					msg +=  Formatter.GetHumanReadableByteCount(mem*1000, true) + " "+mContext.getString(R.string.memoryFreed);

				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}

	}
	
	
	private boolean mIsBound;

    private IntService mBoundService;
	private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mBoundService = ((IntService.LocalBinder)service).getService();
        
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            mBoundService = null;
           
        }
    };
	
	 void doBindService() {
	        // Establish a connection with the service.  We use an explicit
	        // class name because we want a specific service implementation that
	        // we know will be running in our own process (and thus won't be
	        // supporting component replacement by other applications).
			mContext.bindService(new Intent(mContext,
	                IntService.class), mConnection, Context.BIND_AUTO_CREATE);
	        // Set right after the bind request, without waiting for onServiceConnected, so
	        // doUnbindService unbinds even if the connection was never made.
	        mIsBound = true;
	       
	    }

	    void doUnbindService() {
	        if (mIsBound) {
	            // Detach our existing connection.
	        	mContext.unbindService(mConnection);
	            mIsBound = false;
	           
	        }
	    }
}
