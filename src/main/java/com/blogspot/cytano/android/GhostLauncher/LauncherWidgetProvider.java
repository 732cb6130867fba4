/*
 * Both redraw paths lead into WidgetUtil.updateAppWidgets: the host's update broadcast reaches
 * onUpdate through the base class, and the custom broadcast is handled in onReceive.
 */
package com.blogspot.cytano.android.GhostLauncher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the widgets through WidgetUtil on the host's update, and redraws one widget when
 * SettingActivity sends ACTION_UPDISP after the user chose its app.
 */
public class LauncherWidgetProvider extends AppWidgetProvider {
	static final String ACTION_UPDISP = "com.blogspot.cytano.android.GhostLauncher.ACTION_UPDISP";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetUtil.updateAppWidgets(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs first so host broadcasts such as the standard update still reach onUpdate; the
		// custom action is not one of those, so it falls through to the check below.
		super.onReceive(context, intent);
		if (ACTION_UPDISP.equals(intent.getAction())) {
			// A broadcast without the extra yields INVALID_APPWIDGET_ID, which is still passed on
			// as a one-element array.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			WidgetUtil.updateAppWidgets(context, AppWidgetManager.getInstance(context), new int[] { appWidgetId });
		}
	}
}
