/*
 * Configuration screen shown when a launcher widget is placed. It reads the widget ID, lists
 * launchable apps in a grid and lets the user pick one, and it can also list shortcut-creating
 * activities when a Shortcuts tab is shown. The pick is kept in selectInfo and previewed. OK saves
 * the widget ID with the pick's package and class through DBALauncher, broadcasts a redraw request
 * for that widget, and returns RESULT_OK with the ID. Each list is queried from the package
 * manager at most once, guarded by the load flags.
 */
package com.blogspot.cytano.android.GhostLauncher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import java.util.List;

/**
 * The configuration screen for the
 * launcher widget.
 */
public class SettingActivity extends Activity {

	/**
	 * Last item tapped in either grid. It is null until a tap, and OK refuses to save while it is
	 * null.
	 */
	ResolveInfo selectInfo;

	ImageView selectImage;
	TextView selectName;

	Button buttonOk;
	Button buttonCancel;


	GridView listApp;
	GridView listShortcut;
	ListView listFolder;

	TabHost tabs;

	/**
	 * Tab tags double as indicator labels, and onTabChanged compares the tag of the newly shown
	 * tab against these strings.
	 */
	final String TAB_NAME_APP = "Apps";
	final String TAB_NAME_SHORTCUT = "Shortcuts";
	final String TAB_NAME_FOLDER = "tabFolder";

	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no ID.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Each flag is set once its grid has an adapter, so later calls to getApps or getShortcuts
	 * skip the package query.
	 */
	boolean isLoadApp = false;
	boolean isLoadShrtcut = false;

	final String TAG = "GhostLauncher";

	/**
	 * Preference file and key prefix read by loadTitlePref. The key is the prefix followed by the
	 * widget ID, for example prefix_7 for widget 7.
	 */
	private static final String PREFS_NAME = "com.blogspot.cytano.android.GhostLauncher";
	private static final String PREF_PREFIX_KEY = "prefix_";

	public SettingActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.setting);

		// Set to canceled first so that backing out, Cancel, or finishing for a missing ID tells
		// the host not to add the widget. Only OK overrides it.
		setResult(RESULT_CANCELED);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

		selectImage = (ImageView)findViewById(R.id.selectImage);
		selectName = (TextView)findViewById(R.id.selectName);
		buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonCancel = (Button)findViewById(R.id.buttonCancel);
		listApp = (GridView)findViewById(R.id.listApp);
		listShortcut = (GridView)findViewById(R.id.listShortcut);
		listFolder = (ListView)findViewById(R.id.listFolder);

		listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The adapter items are the ResolveInfo objects from the package query, so the
				// clicked position maps straight to one.
				ResolveInfo data = (ResolveInfo) listApp.getAdapter().getItem(
						pos);
				setSelectResolveInfo(data);
			}
		});
		listShortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ResolveInfo data = (ResolveInfo) listShortcut.getAdapter()
						.getItem(pos);
				setSelectResolveInfo(data);
			}
		});

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.d(TAG,"onClick() selectInfo="+selectInfo);
                if (selectInfo != null) {
                    // 選択されたアプリをWidget IDと紐付けて保存する
                    DBALauncher dba = new DBALauncher(SettingActivity.this);
                    dba.loadDataBase();
                    // Stores the widget ID with the activity's package and class, the same pair
                    // that LauncherService and WidgetUtil read back.
                    DataLauncher data = new DataLauncher(mAppWidgetId,selectInfo.activityInfo.packageName,selectInfo.activityInfo.name);
                    long l_ret = dba.insert(data);
                    Log.d(TAG,"insert mAppWidgetId="+mAppWidgetId+" ret="+l_ret);
                    dba.closeDataBase();

                    // Widgetの表示を更新
                    Intent send_intent = new Intent("com.blogspot.cytano.android.GhostLauncher.ACTION_UPDISP");
                    send_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    sendBroadcast(send_intent);


                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(),"Select App / Shortcut.",Toast.LENGTH_LONG).show();
                }
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();


		// Adds the Apps tab with the app icon as its indicator and the tab_app view as its
		// content.
		TabHost.TabSpec spec = tabs.newTabSpec(TAB_NAME_APP);
		spec.setIndicator(TAB_NAME_APP,getResources().getDrawable(
				R.drawable.icon));
		spec.setContent(R.id.tab_app); // 表示するViewを指定
		tabs.addTab(spec); // タブを追加


		// 現在のタブを設定
		tabs.setCurrentTab(0);
		// タブ変更
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Loading waits until a tab is first shown, and both loaders return at once when
				// their grid is already filled.
				if (tabId.equals(TAB_NAME_APP)) {
					getApps();

				} else if (tabId.equals(TAB_NAME_SHORTCUT)) {
					getShortcuts();

				} else if (tabId.equals(TAB_NAME_FOLDER)) {

				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, and the isLoadApp flag keeps repeat starts from querying again.
		getApps();
	}

	// Read the prefix from the SharedPreferences object for this widget.
	// If there is no preference saved, get the default from a resource
	static String loadTitlePref(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to the hello string resource when no prefix is stored for this widget.
		String prefix = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
		if (prefix != null) {
			return prefix;
		} else {
			return context.getString(R.string.hello);
		}
	}

	private void setSelectResolveInfo(ResolveInfo data) {

		// A null item is ignored, leaving the previous selection and preview unchanged.
		if (data != null) {
			selectInfo = data;
			selectImage.setImageDrawable(data.loadIcon(getPackageManager()));
			selectName.setText(data.loadLabel(getPackageManager()));
		}
	}

	private void getApps() {
		if (!isLoadApp) {
			// Matches every activity declaring MAIN with the LAUNCHER category, the entries a home
			// screen lists.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> app_list = //
					getPackageManager().queryIntentActivities(intent, 0);
			ItemAdapter adapter = new ItemAdapter(SettingActivity.this,
					app_list);
			listApp.setAdapter(adapter);
			isLoadApp = true;
		}
	}


	private void getShortcuts() {
		if (!isLoadShrtcut) {
			final PackageManager pm = getPackageManager();
			// ACTION_CREATE_SHORTCUT matches activities that offer to create a shortcut, and these
			// fill the second grid.
			Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			List<ResolveInfo> shortcut_list = pm.queryIntentActivities(
					shortcutsIntent, 0);

			ItemAdapter adapter = new ItemAdapter(SettingActivity.this, shortcut_list);
			listShortcut.setAdapter(adapter);
			isLoadShrtcut = true;

		}

	}

	/**
	 * Shows each ResolveInfo as its label and icon in the app_item layout, reusing rows through a
	 * ViewHolder stored as the view tag.
	 */
	public class ItemAdapter extends ArrayAdapter<ResolveInfo> {
		SettingActivity mActivity;
		private LayoutInflater mInflater;
		private ViewHolder holder;
		PackageManager pm;

	    /**
	     * Caches the two child views of one row so that recycled rows skip findViewById.
	     */
	    protected class ViewHolder{
	    	private ImageView imageIcon;
	    	private TextView textAppName;
			public void setTextAppName(TextView textAppName) {
				this.textAppName = textAppName;
			}
			public TextView getTextAppName() {
				return textAppName;
			}
			public void setImageIcon(ImageView imageIcon) {
				this.imageIcon = imageIcon;
			}
			public ImageView getImageIcon() {
				return imageIcon;
			}		
	    };


		// コンストラクタ
		public ItemAdapter(SettingActivity activity, List<ResolveInfo> objects) {
			// Resource ID 0 is passed because getView inflates its own layout instead of using
			// ArrayAdapter's default view.
			super(activity, 0, objects);

			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mActivity = activity;

			pm = activity.getPackageManager();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			View view = convertView;
			// A null convertView means there is no row to recycle, so one is inflated with a fresh
			// holder. Otherwise the holder saved in its tag is reused.
			if(view==null){
				view = mInflater.inflate(R.layout.app_item, null);
				
		    	holder = new ViewHolder();
		    	
				holder.setTextAppName((TextView)view.findViewById(R.id.appName));
				holder.setImageIcon((ImageView)view.findViewById(R.id.appImage));
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			ResolveInfo data = getItem(position);
			// Label and icon are loaded for every bind, including recycled rows, so each row shows
			// its own item rather than a stale one.
			if (data != null ) {
				holder.getTextAppName().setText(data.loadLabel(pm).toString());
				holder.getImageIcon().setImageDrawable(data.loadIcon(pm));
			}

			
			return view;
			
		}
	}

}
