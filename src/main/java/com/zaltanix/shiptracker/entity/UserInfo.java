/*
 * Read-only holder of a user's id and e-mail; nothing here sets either field.
 */
package com.zaltanix.shiptracker.entity;

/**
 * 登录用户信息
 */
public class UserInfo {

	private String userId;

	private String email;

	public String getEmail() {
		return email;
	}

	public String getUserId() {
		return userId;
	}
}
