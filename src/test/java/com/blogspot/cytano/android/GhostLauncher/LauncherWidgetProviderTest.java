/*
 * Exercises the widget end to end on Robolectric's AppWidgetManager shadow. Widgets are created
 * from R.layout.widget and drawn either by configuring through SettingActivity or by writing
 * DBALauncher rows and broadcasting the host update. Each is checked through the button ImageView
 * in its view. A drawn widget must show its stored activity's icon bitmap and start
 * LauncherService with its own ID when tapped; a widget with no row gets no click listener. The
 * second test calls WidgetUtil.updateAppWidget with a ResolveInfo directly.
 */
package com.blogspot.cytano.android.GhostLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private final ShadowAppWidgetManager host = shadowOf(manager);

	private ImageView button(int widgetId) {
		// Reads the button from the view the host holds for this widget, so it reflects whichever
		// redraw ran last.
		return (ImageView) host.getViewFor(widgetId).findViewById(R.id.button);
	}

	/** Installs a launcher app whose icon is an adaptive icon, not a bitmap. */
	private void installAdaptiveApp(ComponentName component) {
		SettingActivityTest.installApp(app, component);
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(component.getPackageName(),
				new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
	}

	/** Taps the widget and gives the service start that the tap asked for. */
	private Intent tap(int widgetId) {
		button(widgetId).performClick();
		// The click fires the widget's pending intent; the service start it asks for is taken from
		// the application's record of started services.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void configuringAndHostUpdateRedrawOnlyConfiguredWidgets() {
		ComponentName chosen = new ComponentName("com.example.alpha", "com.example.alpha.Main");
		BitmapDrawable icon = (BitmapDrawable) SettingActivityTest.installApp(app, chosen);
		// Five widgets, one role each: configured through the activity, stored for an app that is
		// not installed, stored for a shortcut activity, never stored, and stored for an app with
		// an adaptive icon.
		int configured = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);
		int later = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);
		int shortcut = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);
		int unconfigured = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);
		int adaptive = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);

		SettingActivity activity = SettingActivityTest.start(configured);
		// Position 0 is com.example.alpha, the only installed launcher app at this point.
		activity.listApp.performItemClick(null, 0, 0);
		activity.buttonOk.performClick();
		// OK sends ACTION_UPDISP; idling the main looper delivers it to LauncherWidgetProvider so
		// the redraw happens before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(icon.getBitmap(), ((BitmapDrawable) button(configured).getDrawable()).getBitmap());
		Intent started = tap(configured);
		assertEquals(LauncherService.class.getName(), started.getComponent().getClassName());
		assertEquals(configured, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Only the configured widget was redrawn, so later, not yet drawn, still has no click
		// listener.
		assertFalse(button(later).hasOnClickListeners());

		// The icon of a stored shortcut activity is found too; a stored app that no launcher or
		// shortcut activity matches gets the app's own icon; an adaptive icon is drawn into a bitmap.
		ComponentName creator = new ComponentName("com.example.shortcut", "com.example.shortcut.Create");
		BitmapDrawable creatorIcon = (BitmapDrawable) SettingActivityTest.installApp(app, creator);
		// Swapping the launcher filter for a shortcut filter means this icon can only be found
		// through a shortcut lookup.
		shadowOf(app.getPackageManager()).clearIntentFilterForActivity(creator);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(creator, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		DBALauncher dba = new DBALauncher(app);
		dba.loadDataBase();
		// Nothing is installed under this package, yet the widget is still drawn and tappable
		// because its row exists.
		dba.insert(new DataLauncher(later, "com.example.gone", "com.example.gone.Main"));
		dba.insert(new DataLauncher(shortcut, creator.getPackageName(), creator.getClassName()));
		ComponentName gamma = new ComponentName("com.example.gamma", "com.example.gamma.Main");
		installAdaptiveApp(gamma);
		dba.insert(new DataLauncher(adaptive, gamma.getPackageName(), gamma.getClassName()));
		dba.closeDataBase();
		// The update names unconfigured too; having no row, it must stay without a click listener
		// after the redraw.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { later, shortcut, unconfigured, adaptive }));
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(creatorIcon.getBitmap(), ((BitmapDrawable) button(shortcut).getDrawable()).getBitmap());
		assertEquals(R.drawable.icon, shadowOf(button(later).getDrawable()).getCreatedFromResId());
		assertEquals(later, tap(later).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertFalse(button(unconfigured).hasOnClickListeners());
		// The adaptive icon has no bitmap of its own, so a nonzero width shows one was rendered
		// for it.
		assertTrue(((BitmapDrawable) button(adaptive).getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void updateAppWidgetDrawsFromResolveInfo() {
		BitmapDrawable icon = (BitmapDrawable) SettingActivityTest.installApp(app, new ComponentName("com.example.beta", "com.example.beta.Main"));
		ResolveInfo info = app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).get(0);
		int widgetId = host.createWidget(LauncherWidgetProvider.class, R.layout.widget);

		// The ResolveInfo comes straight from the package manager, so this path needs no database
		// row.
		WidgetUtil.updateAppWidget(app, manager, widgetId, info, app.getPackageManager());

		assertSame(icon.getBitmap(), ((BitmapDrawable) button(widgetId).getDrawable()).getBitmap());
		assertEquals(widgetId, tap(widgetId).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// An adaptive icon is drawn into a bitmap.
		installAdaptiveApp(new ComponentName("com.example.gamma", "com.example.gamma.Main"));
		// Two launcher apps are installed now, so gamma's entry is picked by package rather than
		// by position.
		for (ResolveInfo each : app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
			if (each.activityInfo.packageName.equals("com.example.gamma")) {
				WidgetUtil.updateAppWidget(app, manager, widgetId, each, app.getPackageManager());
			}
		}
		assertTrue(((BitmapDrawable) button(widgetId).getDrawable()).getBitmap().getWidth() > 0);
	}
}
