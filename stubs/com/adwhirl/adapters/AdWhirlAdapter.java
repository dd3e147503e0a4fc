// Stand-in for the AdWhirl SDK: the AdSense settings of its adapters, which no ad uses here.
package com.adwhirl.adapters;

public class AdWhirlAdapter {

	public static void setGoogleAdSenseAppName(String name) {
	}

	public static void setGoogleAdSenseChannel(String channel) {
	}

	public static void setGoogleAdSenseCompanyName(String name) {
	}

	public static void setGoogleAdSenseExpandDirection(String direction) {
	}
}
