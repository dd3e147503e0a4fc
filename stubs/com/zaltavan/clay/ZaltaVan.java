// Stand-in for the ZaltaVan Clay SDK (upgrade, sign-in and session service). Not upgraded
// unless a test sets it.
package com.zaltavan.clay;

import android.content.Context;
import android.content.Intent;

import com.zaltavan.clay.binding.Session;

public class ZaltaVan {

	private static ZaltaVan instance;

	private volatile boolean upgraded = false;
	private String settingsUrl;
	private final Session session = new Session();

	public static synchronized ZaltaVan getInstance() {
		if (instance == null) {
			instance = new ZaltaVan();
		}
		return instance;
	}

	public static ZaltaVan getInstance(Context context) {
		return getInstance();
	}

	public boolean isUpgraded() {
		return upgraded;
	}

	/**
	 * Only tests call this; the stand-in never upgrades by itself.
	 */
	public void setUpgraded(boolean upgraded) {
		this.upgraded = upgraded;
	}

	public void setSettingsUrl(String url, String authorization) {
		settingsUrl = url;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The registration stand-in registers nobody, so its result changes nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
