/*
 * Its constructor only passes the client id on to AdSenseSpec and adds no settings of its own.
 */
package com.nordano.adsense;

import com.google.ads.AdSenseSpec;

/**
 * The ad request settings of the game's AdSense banners.
 */
public class ExtendedAdSenseSpec extends AdSenseSpec {

	public ExtendedAdSenseSpec(String clientId) {
		super(clientId);
	}
}
