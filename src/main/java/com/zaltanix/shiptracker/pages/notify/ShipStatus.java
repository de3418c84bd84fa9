/*
 * Maps the status codes "1" to "4" to constants, each carrying a Chinese label. fromCode matches
 * them one by one and returns null for an unknown or null code.
 */
package com.zaltanix.shiptracker.pages.notify;

import android.text.TextUtils;

public enum ShipStatus {
	Sail("1", "起航"),
	Berthed("2", "靠泊"),
	Anchored("3", "锚泊"),
	Moored("4", "停泊");

	private String code;
	private String label;

	private ShipStatus(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static ShipStatus fromCode(String code) {
		for (ShipStatus value : values()) {
			if (TextUtils.equals(value.code, code)) {
				return value;
			}
		}
		return null;
	}
}
