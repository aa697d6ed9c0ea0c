/*
 * Screen that lists installed apps with checkboxes and lets the user filter them by name, sort
 * them and kill the checked ones. Each row opens a menu to kill, start or show details for that
 * app. onStart loads the list through ListLoaderTask whenever contents is null. allContents keeps
 * the full list and contents the shown, filtered list; both hold the same AppInfo objects, so a
 * check made in a filtered view is seen by saveChecked. onStop cancels an unfinished load and
 * saves the checked package names through JsonData, the same CheckedApp store IntService reads.
 * Memory figures are measured on a worker thread and drawn through handler on the UI thread.
 */
package com.selbenex.otomatikuygulamasonlandir.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenex.otomatikuygulamasonlandir.R;
import com.selbenex.otomatikuygulamasonlandir.classes.AppInfo;
import com.selbenex.otomatikuygulamasonlandir.classes.CheckedApp;
import com.selbenex.otomatikuygulamasonlandir.data.JsonData;
import com.selbenex.otomatikuygulamasonlandir.helper.AnaliticsTool;
import com.selbenex.otomatikuygulamasonlandir.helper.Applications;
import com.selbenex.otomatikuygulamasonlandir.helper.Comparer;
import com.selbenex.otomatikuygulamasonlandir.helper.Formatter;
import com.selbenex.otomatikuygulamasonlandir.helper.MemoryStatus;
import com.selbenex.otomatikuygulamasonlandir.helper.Notifier;
import com.selbenex.otomatikuygulamasonlandir.helper.ProcessManager;
import com.selbenex.otomatikuygulamasonlandir.helper.SectionListAdapter;
import com.selbenex.otomatikuygulamasonlandir.helper.SortType;
import com.selbenex.otomatikuygulamasonlandir.helper.Uninstaller;
import com.valbeto.advertisement.Advertisement;
import com.valbeto.share.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppList extends Activity {


	ListView listView;
	ListAdapter adapter;
	
	/**
	 * Rows the adapter shows: rebuilt by search from allContents, sorted in place by showSortMenu,
	 * and set to null by onStop to force a reload.
	 */
	private List<AppInfo> contents;
	/**
	 * Full installed-app list from the last load. search always filters from this, so a new search
	 * drops any sort applied to contents.
	 */
	private List<AppInfo> allContents;
	Applications apps;
	private ListLoaderTask listTask = null; 
	private int totalResults=0;
	Advertisement adv;
	Activity act = this;
	JsonData data;
	Uninstaller unstl;
	ProcessManager pm;
	Share share;
	long availableMemory;
	
	/**
	 * Layout sizes measured by getMemoryInfo on a worker thread, then handed to ms on the UI
	 * thread.
	 */
	long[] sizes;
	MemoryStatus ms;
	/**
	 * Flipped before use by checkUncheck; starting at true means the first menu tap checks every
	 * row.
	 */
	boolean checkedAll = true;
	CheckedApp selectedIds = new CheckedApp();
	
	/**
	 * Receives getMemoryInfo's result on the UI thread: what 1 means sizes was filled and is
	 * drawn, 0 means measuring failed and nothing is drawn.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what >0){
				ms.setRamInfoToGrap(sizes);
			}
		}
	};
	
	
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		adapter = new AppList.ListAdapter();
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		apps = new Applications(act);
		unstl  = new Uninstaller(act);
		
		
		//Advertisement.
		adv = new Advertisement(act, (LinearLayout) findViewById(R.id.linearLayout_advertisement),R.string.addmobAppCode,R.string.addmobAppCode);
		adv.setAdvBanner();
		
		setButtons();
		
		share = new Share(act, 
				R.string.select, 
				R.string.app_name, 
				R.string.pleasewait, 
				R.string.feedBackMail, 
				R.string.description, 
				R.drawable.close, 
				R.drawable.facebook_logout_button, 
				R.drawable.facebook_login_button,
				R.string.close);
		
		
		listView.setTextFilterEnabled(true);

		
		anlt = new AnaliticsTool(act);
		anlt.startSession();
		
		listView.setFastScrollEnabled(true);
		
		ms = new MemoryStatus(
				(TextView) findViewById(R.id.TextView_freeMemory), 
				(TextView) findViewById(R.id.textView_usedMemory),
				(LinearLayout) findViewById(R.id.linearLayout5), 
				(RelativeLayout) findViewById(R.id.RelativeLayoutMemory),
				act);
		
		
		
		data = new JsonData(CheckedApp.class,act);
		pm = new ProcessManager(act);
		
		Notifier notifier = new Notifier(this);
		notifier.updateNotification();
		
		// Measures memory off the UI thread; the graph is drawn later, when handler gets the
		// message.
		startMemoryUpdate();
		
	}

	private void startMemoryUpdate(){
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				getMemoryInfo();
			}
		});

		thread.start();
	}
	
	
	String lastSearchedText="";
	private void search(String s){
		
		// Nothing to filter before the first load finishes; onPostExecute calls search again with
		// any text typed meanwhile.
		if(allContents!=null){
			if(contents==null)
				contents = new ArrayList<AppInfo>();
			
			if(s==null || s.length()<=0){
				contents = new ArrayList<AppInfo>();
				contents.addAll(allContents);
			}
			else {
				
				contents = new ArrayList<AppInfo>();
				
				for (AppInfo vrb : allContents) {
					
					
					// Case-insensitive substring match on the app name, so "cam" matches an app
					// named Camera. An app without a name never matches a non-empty search.
					if(vrb.getAppname()!=null && vrb.getAppname().toLowerCase().indexOf(s.toLowerCase())>-1)
					{
						
						contents.add(vrb);
					}
				}
				
			}
			
			// contents is a new list each time, so the adapter must be told to redraw from it.
			adapter.notifyDataSetChanged();
		}
	
	}
	private void setButtons() {
		
		
		Button btn_uninstallerBig = (Button)findViewById(R.id.btn_uninstallerBig);
		btn_uninstallerBig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends the package names checked in the shown rows; getCheckedAppPackageName also
				// records how many there are in uninstallCount.
				pm.killIfRuning(getCheckedAppPackageName());
			}
		});
		final TextView editText_search = (TextView) findViewById(R.id.editTextSearch);
		editText_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Searches only when the text differs from the last search ignoring case, since a
				// case-only change would give the same rows.
				if(
						lastSearchedText!=null && 
						editText_search.getText()!=null &&
						!lastSearchedText.equalsIgnoreCase(editText_search.getText().toString())){
					lastSearchedText = editText_search.getText().toString();
					search(lastSearchedText);
				}
			}
		});

		Button btn_aramatextsil = (Button)findViewById(R.id.btn_aramatextsil);
		btn_aramatextsil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires afterTextChanged, which restores the full list.
				editText_search.setText("");
			}
		});
	}

	private List<String> getCheckedAppPackageName(){
		
		List<String> lst = new ArrayList<String>();
		// Reads contents, so checked apps hidden by the current filter are left out.
		for (AppInfo cnt : contents) {
			if(cnt.isChecked())
				lst.add(cnt.getPackageName() );
		}
		uninstallCount= lst.size();
		return lst;
	}
	
	AnaliticsTool anlt;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.menu_application, menu);
		return true;
	}
	
	private void checkUncheck(){
		checkedAll =! checkedAll;
		// Only rows on screen exist as child views; the second loop sets the flag on every row, so
		// rows built later show the same state.
		for (int i = 0; i < listView.getChildCount(); i++) {

			CheckBox cb = (CheckBox) listView.getChildAt(i).findViewById(R.id.checkBox1);
			cb.setChecked(!checkedAll);
		}

		for (int i = 0; i < contents.size(); i++) {
			contents.get(i).setChecked(!checkedAll);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state = true;
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.menu_checkUncheck:
			checkUncheck();
			break;
		case R.id.menu_sort:
			showSortMenu();
			break;
		case R.id.menu_settings:
			Intent i = new Intent(act, Prefs.class);
			startActivity(i);
			break;
		default:
			state = super.onOptionsItemSelected(item);
			break;
		}
		return state;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		

		return true;
	}
	
	private void getData(){
		allContents = apps.getInstalledApps(true);
	}
	 
	/**
	 * Rebuilds the saved list from allContents, so checks on rows hidden by a filter are kept. Any
	 * failure is swallowed and nothing is saved, such as allContents still being null when the
	 * activity stops before the first load ends.
	 */
	private void saveChecked(){
		try {
			 selectedIds = new CheckedApp();
				for (AppInfo app : allContents) {
					if (app.isChecked())
						selectedIds.getPckgName().add(app.getPackageName());
				}
				data.setList(selectedIds);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// contents is null on first start and after onStop cancelled a load; otherwise the list
		// already loaded is kept.
		if(contents==null){
			startLoader();
		}
	}

	private void startLoader(){
		// An empty list keeps the adapter's row count at zero while the load runs.
		contents = new ArrayList<AppInfo>();
		listTask = new ListLoaderTask() ;
		listTask.execute( ) ;
	}
	
	/**
	 * Runs on the worker thread from startMemoryUpdate, so it only measures and leaves drawing to
	 * handler.
	 */
	private void getMemoryInfo(){
		try {
			
			sizes = ms.getLayoutSizes();
			
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops the list load when the activity is no longer visible; an unfinished load
		// closes its dialog and is started again by onStart.
		if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(true) ;
			listTask.prgd.dismiss();
			contents = null;
		}
		
		try {
			anlt.stopSession();
		} catch (Exception e) {
			
		}
		
		// Saved on every stop, so IntService, which reads the same CheckedApp store, works on the
		// current selection.
		saveChecked();
		
		
	}
	
	
	
	private void showSortMenu(){
		// Only the six sort entries map to a SortType; the close entry leaves st null, so nothing
		// is sorted.
		String[] items = {
				getResources().getString(R.string.byNameAsc),
				getResources().getString(R.string.byNameDsc),
				getResources().getString(R.string.byDateAsc),
				getResources().getString(R.string.byDateDsc),
				getResources().getString(R.string.bySizeAsc),
				getResources().getString(R.string.bySizeDsc),
				getResources().getString(R.string.close)
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	
		    	SortType st = null;
		    	
		    	// The tapped entry is matched by its text rather than by its position.
		    	if (getResources().getString(R.string.byNameAsc).equals( items[item])) {
					st = SortType.byNameAsc;
				} else if (getResources().getString(R.string.byNameDsc).equals( items[item])) {
					st = SortType.byNameDsc;
				} else if (getResources().getString(R.string.byDateDsc).equals( items[item])) {
					st = SortType.byDateDsc;
				} else if (getResources().getString(R.string.byDateAsc).equals( items[item])) {
					st = SortType.byDateAsc;
				} else if (getResources().getString(R.string.bySizeAsc).equals( items[item])) {
					st = SortType.bySizeAsc;
				} else if (getResources().getString(R.string.bySizeDsc).equals( items[item])) {
					st = SortType.bySizeDsc;
				}
		    	
				if(st!=null){
					// Sorts only the shown list in place; allContents keeps its load order.
					Collections.sort(contents, new Comparer(st));
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Entries are matched by text as in showSortMenu; close matches none of them, and kill goes
	 * through pm.killIfRuning with this app's package name.
	 */
	private void showContentMenu(final  AppInfo content){
		String[] items = {
				getResources().getString(R.string.killApp),
				getResources().getString(R.string.startApp),
				getResources().getString(R.string.showApplicationDetails),
				getResources().getString(R.string.close)
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(content.getAppname());
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	
		    	if (getResources().getString(R.string.startApp).equals( items[item])) {
		    		apps.startApplication(content.getPackageName());
				} else if (
						getResources().getString(R.string.showApplicationDetails).equals( items[item])
						) {
					apps.showApplicationDetailsActivity(content.getPackageName());
					
				} else if (getResources().getString(R.string.killApp).equals( items[item])) {
					pm.killIfRuning(content.getPackageName());
				} 
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	int uninstallCount = 0 ; 
	/**
	 * uninstallCount is the count last recorded by getCheckedAppPackageName. Example: with three
	 * apps checked it starts at 3, and the list reloads after the third result.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch (resultCode) {
		// Only RESULT_CANCELED (0) is counted; every other result code is ignored.
		case RESULT_CANCELED:
			uninstallCount--;
			if(uninstallCount==0){
				startLoader();	
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Single-section adapter over contents. Each row shows icon, name with version, size, install
	 * date and a checkbox bound to that AppInfo's checked flag.
	 */
	private class ListAdapter extends SectionListAdapter
	{
		private static final int CONTENTS = 0;
		
		
		public int getSectionCount()
		{
			return 1;
		}

		
		public int getRowCount(int section)
		{
			switch (section)
				{
				case CONTENTS:
					// contents is null after onStop cancels a load, which gives zero rows.
					return contents != null ? contents.size() : 0;
	
				default:
					return 0;
				}
		}

		
		@SuppressWarnings("deprecation")
		public View getView(int section, final  int rIndex, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getSystemService
					      ( Context.LAYOUT_INFLATER_SERVICE ) ;
					    // A new row is inflated on every call and convertView is not reused, so
					    // each row gets fresh listeners.
					    LinearLayout item = (LinearLayout)inflater.inflate(R.layout.listview_item_aramasonuclari, null);
					    
					    
			
			try {
				
				
				TextView textView_instalitionDate = (TextView) item.findViewById(R.id.textView_instalitionDate);
				TextView textView_size = (TextView) item.findViewById(R.id.textView_size);
				TextView textView_title = (TextView) item.findViewById(R.id.textView_appname);
				ImageView imageView_image = (ImageView) item.findViewById(R.id.imageView_appicon);
				final CheckBox checkBox1 = (CheckBox)item.findViewById(R.id.checkBox1);
				final AppInfo content = contents.get(rIndex);
				
				
				
				imageView_image.setImageDrawable(content.getIcon());
				
				
				// The checkbox is set before its listener is attached, so filling the row does not
				// write back to the AppInfo.
				checkBox1.setChecked(contents.get(rIndex).isChecked());
				textView_title.setText(content.getAppname() + " "+ content.getVersionName());
				// Example: a size of 2048000 gives 2000 after integer division by 1024, and
				// 2000000 is passed to the formatter.
				long sizeKb = Math.abs(content.getSize() / 1024);
				textView_size.setText(Formatter.GetHumanReadableByteCount(sizeKb * 1000, true));
				
				
				if(content.getInstallitionDate()!=null)
					textView_instalitionDate.setText(Formatter.GetDate(content.getInstallitionDate()));
				
				checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The AppInfo changed here is also held in allContents, so saveChecked
						// sees the change.
						contents.get(rIndex).setChecked(isChecked);
					}
				});

				
				
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showContentMenu(content);
						
					}
				});
				
			} catch (Exception e) {
				
			}
			// If filling fails part way, the row is still returned with whatever was set before
			// the failure.
			return item;
		}
		
		@Override
		public boolean isEnabled(int section, int row) {
			return true;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id)
		{
			super.onItemClick(parent, view, section, row, id);
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int section, int row, long id)
			{
				return false;
			}
	}
	
	private class ListLoaderTask extends AsyncTask<Integer,Void,Void> 
    { 
    	/**
    	 * Created with the task on the UI thread in startLoader; onStop also uses it to close the
    	 * dialog of an unfinished load.
    	 */
    	ProgressDialog prgd = new ProgressDialog(act); 
        public ListLoaderTask()
        {
        } 
        protected void onPreExecute() 
            {
        	    listView.setVisibility(View.GONE);
        	    // Not cancelable, so the list stays hidden until onPostExecute shows it again.
        	    prgd.setCancelable(false);
        	    prgd.setMessage(getResources().getString(R.string.loading));
        	    prgd.show();
            }
        protected Void doInBackground(Integer... param) 
        {
        	// Runs off the UI thread, loading the installed apps into allContents and the saved
        	// CheckedApp into selectedIds.
        	getData();
        	selectedIds = (CheckedApp) data.getList();
        	return null;
        } 
        protected void onPostExecute(Void result){
        	try {
        		 
        		 totalResults = contents.size();
        		prgd.hide();
        		prgd.dismiss();
        		listView.setVisibility(View.VISIBLE);
        		// Rebuilds contents from allContents with the current search text; an empty text
        		// shows every app.
        		search(lastSearchedText);
			} catch (Exception e) { 
			}
        	
        	
        }
       
    }
}
