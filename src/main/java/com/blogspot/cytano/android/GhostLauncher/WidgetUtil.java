/*
 * Builds the home-screen widget views. updateAppWidgets looks up the app stored for each widget ID
 * and finds its icon by matching package and class, first among launcher activities and then among
 * shortcut activities. It sets that icon on the widget button with a PendingIntent that starts
 * LauncherService for that ID, and leaves widgets with no stored entry untouched. updateAppWidget
 * does the same for one widget from a ResolveInfo already in hand, and toBitmap turns any icon
 * drawable into the bitmap the button takes.
 */
package com.blogspot.cytano.android.GhostLauncher;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtil {

	static void updateAppWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d("GhostLauncher","updateAppWidgets()");

        PackageManager pm = context.getPackageManager();
        // One RemoteViews is reused for every widget. Each pass overwrites the button image and
        // click intent before updateAppWidget pushes it.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        DBALauncher dba = new DBALauncher(context);
        // Opened once for the whole loop and closed in the finally block, even if a lookup throws.
        dba.loadDataBase();

        try {
            for (int appWidgetId : appWidgetIds) {

                Log.d("GhostLauncher","appWidgetId="+appWidgetId);

                // A new intent for each widget: a PendingIntent may keep the intent it was given, so
                // one shared intent would hand every widget the last ID put into it.
                Intent intent = new Intent(context, LauncherService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                DataLauncher key_data = new DataLauncher();
                key_data.setId(appWidgetId);
                ArrayList<DataLauncher> l_data = dba.search(key_data);
                if (l_data.size() > 0) {
                    DataLauncher data = l_data.get(0);

                    Drawable icon = null;
                    Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The launcher query is rerun for each widget that has an entry, and its
                    // result decides which icon is loaded.
                    List<ResolveInfo> app_list = pm.queryIntentActivities(intent2, 0);
                    Log.d("GhostLauncher","queryIntentActivities(APP)");

                    String package_name = data.getPackageName();
                    String class_name = data.getClassName();
                    // Both package and class must match, since one package can expose several
                    // launcher activities.
                    for (ResolveInfo info : app_list) {
                        if (info.activityInfo.packageName.equals(package_name)
                                && info.activityInfo.name.equals(class_name)) {
                            icon = info.loadIcon(pm);
                            break;
                        }
                    }
                    // Nothing matched among launcher activities, so the stored pair may be a
                    // shortcut-creating activity picked from the Shortcuts grid.
                    if (icon == null) {
                        Intent shortcutsIntent = new Intent(
                                Intent.ACTION_CREATE_SHORTCUT);
                        app_list = pm.queryIntentActivities(shortcutsIntent, 0);
                        Log.d("GhostLauncher","queryIntentActivities(SHORTCUT)");

                        for (ResolveInfo info : app_list) {
                            if (info.activityInfo.packageName.equals(package_name)
                                    && info.activityInfo.name.equals(class_name)) {
                                icon = info.loadIcon(pm);
                                break;
                            }
                        }
                    }

                    // Using the widget ID as request code keeps each widget's PendingIntent
                    // distinct. With equal codes, intents that differ only in extras resolve to
                    // the same PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getService(context,
                            appWidgetId, intent, 0);
                    // Falls back to the app's own icon resource when no matching activity is found
                    // or no bitmap results, for example after the stored app is uninstalled.
                    if (icon != null) {
                        Bitmap b = toBitmap(icon);
                        if (b != null) {
                            views.setImageViewBitmap(R.id.button, b);
                        } else {
                            views.setImageViewResource(R.id.button, R.drawable.icon);
                        }
                    } else {
                        views.setImageViewResource(R.id.button, R.drawable.icon);
                    }
                    views.setOnClickPendingIntent(R.id.button, pendingIntent);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        } finally {
            dba.closeDataBase();
        }

    }

	/**
	 * Unlike updateAppWidgets, this takes the icon straight from info and reads nothing from the
	 * database.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ResolveInfo info,PackageManager pm) {

        Log.d("GhostLauncher","updateAppWidget()");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent intent = new Intent(context, LauncherService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, intent, 0);

        views.setImageViewBitmap(R.id.button, toBitmap(info.loadIcon(pm)));
        views.setOnClickPendingIntent(R.id.button, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

	/**
	 * Returns the icon's bitmap; an icon that is no bitmap drawable, such as an adaptive or vector
	 * icon, is drawn into a new bitmap of its own size.
	 */
	private static Bitmap toBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // An intrinsic size of -1 means the drawable has no fixed size, so it is raised to 1. A 48
        // by 48 vector stays 48 by 48, while an unsized color drawable becomes 1 by 1.
        Bitmap b = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Bounds must be set before draw, or the drawable paints into its default empty bounds.
        icon.setBounds(0, 0, b.getWidth(), b.getHeight());
        icon.draw(canvas);
        return b;
    }
}
