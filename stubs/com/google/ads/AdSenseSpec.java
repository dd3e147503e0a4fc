// Stand-in for the AdSense for Mobile Apps SDK: the ad request settings, which no ad uses here.
package com.google.ads;

public class AdSenseSpec {

	public enum ExpandDirection { TOP, BOTTOM }

	public enum AdType { TEXT, IMAGE, TEXT_IMAGE }

	public enum AdFormat { BANNER }

	/**
	 * The client id and settings are dropped; AdSenseSpec keeps them for requests.
	 */
	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}

	public AdSenseSpec setAdFormat(AdFormat adFormat) {
		return this;
	}

	public AdSenseSpec setExpandDirection(ExpandDirection expandDirection) {
		return this;
	}
}
