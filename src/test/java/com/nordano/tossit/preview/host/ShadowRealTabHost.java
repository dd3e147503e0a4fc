/*
 * Neither shadow has any @Implementation methods, so Robolectric runs the framework's own TabHost
 * code, keeping only what ShadowViewGroup adds.
 */
package com.nordano.tossit.preview.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its tab specs run their own code, as on a device: Robolectric's own shadows
 * only record the tabs, so a TabHost would show no tabs and no content.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/**
	 * An empty shadow, so every TabSpec method runs its real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
