/*
 * Holds one app entry as plain mutable fields: package, class, display name and an image resource
 * ID. Each field is set and read through its own setter and getter, with no checks.
 */
package com.blogspot.cytano.android.GhostLauncher;

public class DataItem {
	private String appPackage;
	private String appClass;
	private String appName;
	private int appImageId;

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public String getAppPackage() {
		return appPackage;
	}

	public void setAppClass(String appClass) {
		this.appClass = appClass;
	}
	public String getAppClass() {
		return appClass;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}

	public void setAppImageId(int appImageId) {
		this.appImageId = appImageId;
	}
	public int getAppImageId() {
		return appImageId;
	}

}
