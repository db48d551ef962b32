/*
 * Serializable profile and settings of the signed-in user, kept as strings. Its helpers turn empty
 * fields into empty strings, test the type code against a fixed set, and split the comma-separated
 * default position into latitude and longitude.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
	public String id;
	public String name;
	public String account;
	public String loginToken;
	public String countryId;
	public String countryName;
	public String type;
	public String language;
	public String capacity;
	public String notifyUrl;
	public String userFullParent;
	public String nodeId;
	public String currentNodeId;//记录当前默认的用户节点
	public String countryConfirm;
	public String parentCountryId;
	public String parentFlag;
	public String isExperience;
	public String showUnit;
	public String defaultLatLng;
	public String timeZones;
	public String email = "";
	public String phone = "";
	public String companyName = "";
	public String googleMapKey = "";
	public String permission = "1";
	public String nodeUrl;
	public String appIconCloudOssUrl;

	/**
	 * Returns true only when type is exactly "0", "8", "10", "11" or "12". A null or empty type
	 * gives false, and so do values like "1" or " 0".
	 */
	public boolean isShowTree() {
		if (TextUtils.isEmpty(type)) return false;
		if (type.equals("0") ||
				type.equals("8") ||
				type.equals("10") ||
				type.equals("11") ||
				type.equals("12")
		) return true;
		return false;
	}

	public String getUserFullParent() {
		if (TextUtils.isEmpty(userFullParent))
			return "";
		else return userFullParent;
	}

	public String getNotifyUrl() {
		if (TextUtils.isEmpty(notifyUrl))
			return "";
		else return notifyUrl;
	}

	/**
	 * Both coordinate getters split defaultLatLng on commas, so "31.6,-8.0" gives latitude 31.6
	 * and longitude -8.0. A value without a comma gives 0. defaultLatLng must be non-null.
	 */
	public double getLatitude() {
		if (defaultLatLng.contains(",")) {
			String[] strings = defaultLatLng.split(",");
			return Double.parseDouble(strings[0]);
		}
		return 0;
	}

	public double getLongitude() {
		if (defaultLatLng.contains(",")) {
			String[] strings = defaultLatLng.split(",");
			return Double.parseDouble(strings[1]);
		}
		return 0;
	}
}
