/*
 * versionumber holds the comparable code, so it must be parsed, for example with Integer.parseInt,
 * before it is compared with the installed version. Non-numeric text would make that parse throw,
 * and versioncode is only for display.
 */
package com.evtemex.bjo2o.bean;

/**
 * Latest app version from the server: versionumber is the version code (a number in text),
 * versioncode the version name shown to the user, upinfo the change notes, appUrl the APK.
 */
public class VersionUpdateBean {

	private String versionumber;
	private String versioncode;
	private String upinfo;
	private String appUrl;

	public String getVersionumber() {
		return versionumber;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public String getUpinfo() {
		return upinfo;
	}

	public String getAppUrl() {
		return appUrl;
	}

}
