/*
 * Runs when a widget is tapped. It reads the widget ID from the starting intent, looks up the app
 * stored for that ID through DBALauncher, starts that activity in a new task, and then stops
 * itself. The only state it keeps is the last widget ID, and it offers no binding.
 */
package com.blogspot.cytano.android.GhostLauncher;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import java.util.ArrayList;

public class LauncherService extends Service {
	private int selectWidgetId=0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// IntentからタップされたウィジェットのIDを取り出す
		selectWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		Log.d("GhostLauncher", "selectWidgetId=" + selectWidgetId);

		// データベース読込み
		DBALauncher dba = new DBALauncher(this);
		dba.loadDataBase();

		DataLauncher key_data = new DataLauncher();
		// The key carries only the widget ID. Only the first result is used, and the database is
		// closed before anything is launched.
		key_data.setId(selectWidgetId);
		ArrayList<DataLauncher> l_data = dba.search(key_data);
		dba.closeDataBase();
		if (l_data.size() > 0) {
			DataLauncher data = l_data.get(0);
			try {
				Intent intent2 = new Intent();
				intent2.setClassName(data.getPackageName(), data.getClassName());
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				intent2.setAction(Intent.ACTION_MAIN);
				// Needed because a service has no task of its own to start an activity into.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "App is not found.", Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Stops the service whether or not a launch happened, so each tap is a one-shot start.
		stopSelf();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("GhostLauncher", "onDestroy()");
	}

}
