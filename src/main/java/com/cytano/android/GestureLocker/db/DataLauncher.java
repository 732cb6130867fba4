/*
 * Holds one stored pairing of widget and activity; only the ID can be changed after construction,
 * so a search key can be built from the empty constructor plus setId.
 */
package com.cytano.android.GestureLocker.db;

/**
 * One row of the launcher table: the widget ID and the package and class of the activity that it
 * launches.
 */
public class DataLauncher {
	private int id;
	private String packageName;
	private String className;

	public DataLauncher() {
	}

	public DataLauncher(int id, String packageName, String className) {
		this.id = id;
		this.packageName = packageName;
		this.className = className;
	}

	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

}
