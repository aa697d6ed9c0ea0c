/*
 * Provides helpers shared by activities: reading back-navigation extras from the starting intent,
 * checking network state, fetching images over HTTP, formatting timestamps and currency codes, and
 * picking a zone id from the display width. An instance binds to one Activity, reads intent extras
 * at construction and creates a Handler on the constructing thread, and sendError posts to that
 * Handler. The static methods need no instance, and ImageGetter uses drawable_from_url so HTML
 * text can show remote images.
 */
package com.valbeto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Base {
	
	public final Activity act;
	/**
	 * Class to return to, taken from the constructor argument or from the "backActivity" intent
	 * extra; it is null when neither supplies one.
	 */
	public Class backActivity = null;
	Bundle defaultBndl=null;
	Boolean defaultLoginRequired= false;
	Boolean defaultIsFinish = true;
	int defaultRequestCode = -1; 
	/**
	 * Only the two-argument constructor reads this from the "backBundle" extra; the one-argument
	 * constructor leaves it null.
	 */
	Bundle backBundle=null;
	boolean isIntentStarting = false;
	ConnectivityManager connectivity;
	Handler handler;

	private String[] returnBlackList = { "com.basarimobile.android.sahibinden.lists"
										,"com.basarimobile.android.sahibinden.activities.KullaniciGiris"
										,"com.basarimobile.android.sahibinden.activities.KategoriSec"
									    ,"com.basarimobile.android.sahibinden.activities.RadioSec"
									    ,"com.basarimobile.android.sahibinden.activities.AdresSec"
									    ,"com.basarimobile.android.sahibinden.activities.QueryText" 
									    ,"com.basarimobile.android.sahibinden.activities.FiyatAraligi" 
									    ,"com.basarimobile.android.sahibinden.activities.Range" };
	
	/**
	 * getZoneId chooses among these three ids by display width.
	 */
	int zoneId48075=89;
	int zoneId32050=88;
	int zoneId24038=90;
	
	String pagenameAnasayfa="anasayfa";
	String pagenameAramaSonuclari="aramasonuclari";
	String pagenameilandetay="ilandetay";
	
	public  Base(Activity activity,Class back)
	{
		this.act = activity;
		createProgressDialog();
		backActivity = back;
		backBundle = getBackBundle();
		createHandler();
	}
	
	public Base(Activity activity)
	{
		this.act = activity;
		createProgressDialog();
		backActivity =getBackActivity();
		createHandler();
	}
	
	private void createProgressDialog()
	{
		ProgressDialog progressDialog = new ProgressDialog(act);
		progressDialog.setTitle(null);
		progressDialog.setMessage(null);		
		progressDialog.setMessage("");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}
	
	private void createHandler()
	{
	    // A Handler built without a Looper binds to the current thread's Looper, so both
	    // constructors must run on a thread that has one, such as the main thread.
	    handler = new Handler()
	    {
	      @Override
	      public void handleMessage(Message msg)
	      {	    	 
	        super.handleMessage(msg);
	      }
	    };
	}
	
	
	
	
	private boolean isInBlackList(String value)
	{
		boolean ret=false;
		for(String string : returnBlackList)
		{
			  if(value.indexOf(string)>0)
			  {
				  ret=true;
				  break;
			  }
		}
		return ret;
	}


	
	

	/**
	 * The Drawable is built from the whole response stream before the finally block disconnects,
	 * so the returned object no longer needs the connection. The second argument to
	 * createFromStream is only a source label.
	 */
	public static Drawable drawable_from_url(String url)
			throws MalformedURLException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setRequestProperty("User-agent", "Mozilla/4.0");
		connection.connect();
		try {
			Drawable x = Drawable.createFromStream(connection.getInputStream(),
					"test");
			return x;
		} finally {
			connection.disconnect();
		}
	}
	
	
	
	
	/**
	 * Returning true from shouldOverrideUrlLoading tells the WebView that the app has handled the
	 * URL, so the view stays on its current page. The other callbacks do nothing.
	 */
	private class MyWebViewClient extends WebViewClient
	{
	    @Override
	    public void onPageStarted(WebView view,String url,Bitmap favicon)
	    {
	    }

 
	    @Override
	    public void onPageFinished(WebView view,String url)
	    {
	    }
	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	        String description, String failingUrl) {}

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view,String url)
	    {
	    	return true;
	       
	    }
	}
	/**
	 * Any failure yields null. This includes getExtras returning null when the intent has no
	 * extras, and a stored value that is not a Class.
	 */
	public Class getBackActivity()
	{
		Class ret=null;
		try {
			ret = (Class) act.getIntent().getExtras().get("backActivity");
			
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * Follows the same pattern as getBackActivity: missing extras or a value that is not a Bundle
	 * give null instead of an exception.
	 */
	public Bundle getBackBundle()
	{
		Bundle ret=null;
		try {
			ret = (Bundle) act.getIntent().getExtras().get("backBundle");
			
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	public static boolean IsInternetConnectionAvalible(Activity _act) {
	    boolean ret = false;
	    
	    // getNetworkInfo returns null for a type the device lacks, which counts as not connected.
	    ConnectivityManager cm = (ConnectivityManager) _act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	 
	        // isConnectedOrConnecting means a network that is still being set up already counts as
	        // available.
	        boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
	        boolean isWifi = wifi != null && wifi.isConnectedOrConnecting();
	            ret=is3g || isWifi;
	        
	    return ret;
	}
	
	
	/**
	 * Sends the same request as drawable_from_url but decodes to a Bitmap.
	 * BitmapFactory.decodeStream returns null when the bytes are not a decodable image, and that
	 * null is returned as is.
	 */
	public static  Bitmap getDrawableFromUrl(String url)
            throws MalformedURLException, IOException {
          HttpURLConnection connection = (HttpURLConnection) new URL(url)
                  .openConnection();
          connection.setRequestProperty("User-agent","Mozilla/4.0");
     
          connection.connect();
          try {
          InputStream input = connection.getInputStream();
     
         Bitmap bitmap = BitmapFactory.decodeStream(input);
   	  return bitmap;
          } finally {
              connection.disconnect();
          }
  }
	  
	/**
	 * Packs the error flag and the code into the message data, and the Handler receives the
	 * message on the thread it was created on.
	 */
	private void sendError(String errorCode)
	{
      Message msg = new Message();
      Bundle bdl = new Bundle();
      bdl.putBoolean("error",true);
      bdl.putString("errorCode", errorCode);
      msg.setData(bdl);
      handler.sendMessage(msg);		
	}
	
	public static class ImageGetter implements Html.ImageGetter {

	    /**
	     * Bounds are set to the image's intrinsic size because a Drawable draws nothing until it
	     * has bounds. On a bad URL or an I/O failure the stack trace is printed and null is
	     * returned.
	     */
	    public Drawable getDrawable(String source) {
	        Drawable drawable = null;
	        try {
				drawable = drawable_from_url(source);
				if(drawable!=null)
				{
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}
				
			} catch (MalformedURLException e) {                
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	                
	        return drawable;
	    }
	}
	
	
		/**
		 * Expects year-month-day, then 'T', then hour:minute:second, then 'Z'. Returns day, full
		 * month name and year in the Turkish locale; the time fields are set but the pattern does
		 * not print them. Any failure returns the input unchanged, for example a missing 'T' or
		 * 'Z', too few parts, a non-numeric part or a null input.
		 */
		public static String FormatDate(String date)
		{
			try {
				Format formatter;
				formatter = new SimpleDateFormat("dd MMMM yyyy",new Locale("tr", "TR"));
				String tarih = date.substring(0,date.indexOf('T'));
				
				// The Date starts at the current time; its day goes to 1 before the month and year
				// are set and the given day after them, so no day rolls over into another month.
				Date d = new Date();
				String[] c = tarih.split("-");
				String year = c[0];
				String mounth = c[1];
				String day=c[2];
				d.setDate(1);
				// Date months are zero-based and years count from 1900, hence the two offsets.
				d.setMonth(Integer.parseInt(mounth)-1);
				d.setYear(Integer.parseInt(year)-1900);
				d.setDate(Integer.parseInt(day));
				String[] h = date.substring(date.indexOf('T')+1, date.indexOf('Z')).split(":");
				String hour = h[0];
				String minute = h[1];
				String second = h[2];
				d.setHours(Integer.parseInt(hour));
				d.setMinutes(Integer.parseInt(minute));
				d.setSeconds(Integer.parseInt(second));
				date = formatter.format(d);
		} catch (Exception e) {
		}
			return date;
		}
		
		/**
		 * Any code other than "1" to "4" gives an empty string, and a null code throws
		 * NullPointerException.
		 */
		public static String getCurrencyLabel(String currencyType)
		{
			return currencyType.equalsIgnoreCase("1")?"TL":currencyType.equalsIgnoreCase("2")?"$":currencyType.equalsIgnoreCase("3")?"EUR":currencyType.equalsIgnoreCase("4")?"GBP":"";
		}
		
		/**
		 * A width of 240 or less gives zoneId24038, up to 320 gives zoneId32050, and anything
		 * wider gives zoneId48075. For example, a width of 300 fails the first test and passes the
		 * second, giving zoneId32050.
		 */
		private int getZoneId()
		{
			Display display = act.getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			return width<=240?zoneId24038:width<=320?zoneId32050:width<=480?zoneId48075:zoneId48075;
		}
}
