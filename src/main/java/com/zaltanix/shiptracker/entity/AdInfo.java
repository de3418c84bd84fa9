/*
 * Plain mutable holder of two URL strings, jumpUrl and bgUrl, exposed only through getters and
 * setters with no checks.
 */
package com.zaltanix.shiptracker.entity;

public class AdInfo {

	private String jumpUrl;
	private String bgUrl;

	public String getBgUrl() {
		return bgUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
