/*
 * Checks DBALauncher's insert, search, update, delete and list calls against a database that
 * starts empty in each test. open loads it before each test and close shuts it after. rows renders
 * results as id:package/class in returned order, so a whole result list can be compared as one
 * string.
 */
package com.cytano.android.GestureLocker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBALauncherTest {
	private DBALauncher dba;

	@Before
	public void open() {
		dba = new DBALauncher(RuntimeEnvironment.getApplication());
		dba.loadDataBase();
	}

	@After
	public void close() {
		dba.closeDataBase();
	}

	private static String rows(ArrayList<DataLauncher> list) {
		StringBuilder s = new StringBuilder();
		for (DataLauncher d : list) {
			s.append(d.getId()).append(':').append(d.getPackageName()).append('/').append(d.getClassName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void insertReplacesAndSearchFiltersOnEachSetField() {
		// insert returns the ID, and a second insert with the same ID replaces the row rather than
		// adding one, as the first search below shows.
		assertEquals(7, dba.insert(new DataLauncher(7, "p.a", "p.a.Old")));
		assertEquals(7, dba.insert(new DataLauncher(7, "p.a", "p.a.Main")));
		dba.insert(new DataLauncher(3, "p.b", "p.b.Main"));
		dba.insert(new DataLauncher(5, "p.a", "p.a.Other"));

		assertEquals("7:p.a/p.a.Main", rows(dba.search(new DataLauncher(7, null, null))));
		// ID 0 and an empty class name both count as unset, so only the package filters; results
		// come back in ascending ID order.
		assertEquals("5:p.a/p.a.Other 7:p.a/p.a.Main", rows(dba.search(new DataLauncher(0, "p.a", ""))));
		assertEquals("3:p.b/p.b.Main", rows(dba.search(new DataLauncher(0, null, "p.b.Main"))));
		assertEquals("5:p.a/p.a.Other", rows(dba.search(new DataLauncher(5, "p.a", "p.a.Other"))));
		// Set fields are combined with AND: ID 5 exists, but not with package p.b.
		assertTrue(dba.search(new DataLauncher(5, "p.b", null)).isEmpty());
		assertEquals("3:p.b/p.b.Main 5:p.a/p.a.Other 7:p.a/p.a.Main", rows(dba.search(new DataLauncher())));
	}

	@Test
	public void updateDeleteFindAllAndDeleteAll() {
		dba.insert(new DataLauncher(9, "p.c", "p.c.Main"));
		dba.insert(new DataLauncher(2, "p.a", "p.a.Main"));
		dba.insert(new DataLauncher(4, "p.b", "p.b.Main"));
		assertEquals("2:p.a/p.a.Main 4:p.b/p.b.Main 9:p.c/p.c.Main", rows(dba.findAll()));

		// update and delete return the number of rows changed, so 0 means the ID was not there.
		assertEquals(1, dba.update(new DataLauncher(4, "p.d", "p.d.Main")));
		assertEquals(0, dba.update(new DataLauncher(8, "p.e", "p.e.Main")));
		assertEquals(1, dba.delete(new DataLauncher(2, null, null)));
		assertEquals(0, dba.delete(new DataLauncher(2, null, null)));
		assertEquals("4:p.d/p.d.Main 9:p.c/p.c.Main", rows(dba.findAll()));

		dba.deleteAll();
		assertTrue(dba.findAll().isEmpty());
	}
}
