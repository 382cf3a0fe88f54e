/*
 * Holds one app's or one APK's details for the backup lists: name, icon, version, path, size, date
 * and permissions. It also carries flags for the installed state, the archived state and the list
 * selection.
 */
package com.application.filemanager.custom.appbackup;

import android.graphics.Bitmap;

public class AppInfo {
	private String packageName;
	private String appName;
	private Bitmap appIcon;
	private int appVersion;
	private String path;
	private long appSize;
	private long appInstalledDate;
	// The requested permissions joined by '#', as they are stored in the app cache.
	private StringBuffer permissions;
	private boolean apkInstalled;
	private boolean appArchived;
	private boolean selected;

	/**
	 * The package name is fixed at construction and has no setter.
	 */
	public AppInfo(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Bitmap getAppIconBitmap() {
		return appIcon;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public long getAppInstalledDate() {
		return appInstalledDate;
	}

	public void setAppInstalledDate(long appInstalledDate) {
		this.appInstalledDate = appInstalledDate;
	}

	public StringBuffer getPermissions() {
		return permissions;
	}

	/**
	 * Joins the permissions with '#': {"A", "B"} becomes "A#B", and a single entry stays as it is.
	 * A null array stores null, while an empty array stores an empty buffer.
	 */
	public void setAppPermissions(String[] perms) {
		if (perms == null) {
			permissions = null;
			return;
		}
		permissions = new StringBuffer();
		for (int i = 0; i < perms.length; i++) {
			if (i > 0)
				permissions.append("#");
			permissions.append(perms[i]);
		}
	}

	public boolean isApkInstalled() {
		return apkInstalled;
	}

	public void setApkInstalled(boolean apkInstalled) {
		this.apkInstalled = apkInstalled;
	}

	public boolean isAppArchived() {
		return appArchived;
	}

	public void setAppArchived(boolean appArchived) {
		this.appArchived = appArchived;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
