/*
 * Holds app update metadata parsed by Gson. The SerializedName alternates let either apkUrl or
 * appUrl fill the same field, and likewise areaVersion or areaversion. The force-update flag
 * arrives as a string under the JSON key isForceUpdate, and isForceUpdate turns it into a boolean.
 */
package com.zaltanix.shiptracker.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新信息
 */
public class UpdateInfo {

	private String cont;

	@SerializedName(alternate = "appUrl", value = "apkUrl")
	private String apkUrl;

	@SerializedName(alternate = "areaversion", value = "areaVersion")
	private String areaVersion;

	private String appVersion;

	private long releaseTime;

	private String filePath;

	@SerializedName("isForceUpdate")
	private String forceUpdate;

	public String getApkUrl() {
		return apkUrl;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAreaVersion() {
		return areaVersion;
	}

	public String getCont() {
		return cont;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	/**
	 * Returns true only when forceUpdate is exactly the string "2". For example, null, "1" or "02"
	 * all give false. TextUtils.equals accepts null on either side without throwing.
	 */
	public boolean isForceUpdate() {
		return TextUtils.equals(forceUpdate, "2");
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAreaVersion(String areaVersion) {
		this.areaVersion = areaVersion;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setForceUpdate(String forceUpdate) {
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}
}
