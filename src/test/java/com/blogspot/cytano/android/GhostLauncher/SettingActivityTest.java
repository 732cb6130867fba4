/*
 * Drives SettingActivity, the widget configuration screen, under Robolectric. installApp registers
 * a launcher activity with a bitmap icon on the shadow package manager, and start opens the
 * activity with ACTION_APPWIDGET_CONFIGURE as a widget host would; the widget provider tests reuse
 * both. One test picks an app and presses OK, then checks the stored row, the ACTION_UPDISP
 * broadcast and the result. The other covers OK with nothing picked, Cancel, a missing widget ID
 * and the saved title.
 */
package com.blogspot.cytano.android.GhostLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Installs a launcher activity with a bitmap icon, as the test apps of every job have. */
	static Drawable installApp(Context context, ComponentName component) {
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
		// An 8x8 bitmap gives a real BitmapDrawable, and the same object is returned so callers
		// can assertSame it against what the list or widget shows. The icon is set per package, so
		// two activities in one package would share it.
		Drawable icon = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(component.getPackageName(), icon);
		return icon;
	}

	static SettingActivity start(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		// Passing INVALID_APPWIDGET_ID leaves the extra out entirely, to test a launch without a
		// widget ID.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		}
		// setup() takes the activity through create, start, resume and visible, so views are
		// attached and isShown is meaningful.
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void choosingAnAppAndOkStoresItForTheWidget() {
		installApp(app, new ComponentName("com.example.alpha", "com.example.alpha.Main"));
		ComponentName beta = new ComponentName("com.example.beta", "com.example.beta.Main");
		Drawable betaIcon = installApp(app, beta);

		SettingActivity activity = start(12);
		// With both tabs hidden, only the app list is offered.
		assertEquals(View.GONE, activity.findViewById(R.id.tab_shortcut).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tab_folder).getVisibility());
		assertTrue(activity.listApp.isShown());
		// Exactly the two installed apps are listed, with beta at position 1 after alpha; each row
		// shows the class name and the app icon.
		assertEquals(2, activity.listApp.getAdapter().getCount());
		View item = activity.listApp.getAdapter().getView(1, null, activity.listApp);
		assertEquals("com.example.beta.Main", ((TextView) item.findViewById(R.id.appName)).getText().toString());
		assertSame(betaIcon, ((ImageView) item.findViewById(R.id.appImage)).getDrawable());

		activity.listApp.performItemClick(item, 1, 1);
		assertEquals("com.example.beta.Main", activity.selectName.getText().toString());
		assertSame(betaIcon, activity.selectImage.getDrawable());

		activity.buttonOk.performClick();

		DBALauncher dba = new DBALauncher(app);
		dba.loadDataBase();
		DataLauncher key = new DataLauncher();
		key.setId(12);
		// Only the ID is set on the key, so the search matches on the widget ID alone.
		ArrayList<DataLauncher> rows = dba.search(key);
		dba.closeDataBase();
		assertEquals(1, rows.size());
		assertEquals(beta.getPackageName(), rows.get(0).getPackageName());
		assertEquals(beta.getClassName(), rows.get(0).getClassName());

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.blogspot.cytano.android.GhostLauncher.ACTION_UPDISP", sent.get(sent.size() - 1).getAction());
		assertEquals(12, sent.get(sent.size() - 1).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// The result carries the widget ID, which a host needs from a configure activity before it
		// keeps the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorPathsAndTitlePref() {
		SettingActivity activity = start(3);
		activity.buttonOk.performClick();
		assertEquals("Select App / Shortcut.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.buttonCancel.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// Without a widget ID the activity finishes during setup.
		assertTrue(start(AppWidgetManager.INVALID_APPWIDGET_ID).isFinishing());

		// With nothing saved, the default string is returned; a title is stored under "prefix_"
		// plus the widget ID in the package-named preferences file.
		assertEquals(app.getString(R.string.hello), SettingActivity.loadTitlePref(app, 3));
		app.getSharedPreferences("com.blogspot.cytano.android.GhostLauncher", 0).edit().putString("prefix_3", "Mail").commit();
		assertEquals("Mail", SettingActivity.loadTitlePref(app, 3));
	}
}
