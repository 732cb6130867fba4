/*
 * Drives LauncherService under Robolectric the way a widget tap does. A row is written through
 * DBALauncher, then the service is created and given one start command carrying the widget ID. The
 * test then reads which activity the application was asked to start and whether the service
 * stopped itself. It covers a stored app that is installed, one that is stored but not installed,
 * and an ID with no row.
 */
package com.blogspot.cytano.android.GhostLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.cytano.android.GestureLocker.db.DBALauncher;
import com.cytano.android.GestureLocker.db.DataLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens and closes its own DBALauncher around the insert, so the row is written and no
	 * connection is left open when the service runs.
	 */
	private void store(int widgetId, ComponentName component) {
		DBALauncher dba = new DBALauncher(app);
		dba.loadDataBase();
		dba.insert(new DataLauncher(widgetId, component.getPackageName(), component.getClassName()));
		dba.closeDataBase();
	}

	/** Starts the service as a widget tap does, and gives it back once that start has run. */
	private LauncherService tap(int widgetId) {
		Intent intent = new Intent(app, LauncherService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// startCommand(0, 1) passes flags 0 and start ID 1; get() hands back the service so its
		// shadow can report whether it called stopSelf.
		return Robolectric.buildService(LauncherService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void tapLaunchesTheStoredApp() {
		ComponentName stored = new ComponentName("com.example.alpha", "com.example.alpha.Main");
		SettingActivityTest.installApp(app, stored);
		store(4, stored);

		LauncherService service = tap(4);

		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(stored, launched.getComponent());
		assertEquals(Intent.ACTION_MAIN, launched.getAction());
		assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void appGoneOrNoRowLaunchesNothingAndStops() {
		// As on a device, starting an activity that is not installed throws.
		shadowOf(app).checkActivities(true);
		store(6, new ComponentName("com.example.gone", "com.example.gone.Main"));
		LauncherService service = tap(6);
		assertEquals("App is not found.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Widget 8 has no row in the database; the service is expected to start nothing and still
		// stop itself.
		service = tap(8);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
