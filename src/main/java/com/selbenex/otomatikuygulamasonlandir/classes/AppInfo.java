/*
 * Plain mutable holder for one installed app's details, with public fields plus accessors and no
 * logic or checks.
 */
package com.selbenex.otomatikuygulamasonlandir.classes;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * One installed app as the app list shows it; size is in bytes.
 */
public class AppInfo {

	/**
	 * Every field starts at the Java default (null, 0 or false) until a setter or a direct write
	 * fills it, so a reader must allow for nulls such as a missing date or icon.
	 */
	public String appname;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String processName;
	public int uId;
	public boolean checked;
	public Date installitionDate;
	public Drawable icon;
	public long size;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * versionCode, processName and uId have setters but no getters, so they are read through the
	 * public fields.
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Date getInstallitionDate() {
		return installitionDate;
	}

	public void setInstallitionDate(Date installitionDate) {
		this.installitionDate = installitionDate;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
