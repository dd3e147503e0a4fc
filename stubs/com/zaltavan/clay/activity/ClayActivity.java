// Stand-in for the ZaltaVan Clay SDK: the base screen that holds the SDK and its session.
package com.zaltavan.clay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zaltavan.clay.ZaltaVan;
import com.zaltavan.clay.binding.Session;
import com.zaltavan.clay.view.EngagementBarLayout;

public class ClayActivity extends Activity {

	protected ZaltaVan mZaltaVan;
	protected Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mZaltaVan = ZaltaVan.getInstance(this);
		session = mZaltaVan.getSession();
	}

	/**
	 * Puts a fresh engagement bar into the given container of the current content.
	 */
	protected void setEngagementBarLayout(int containerViewId) {
		ViewGroup container = (ViewGroup) findViewById(containerViewId);
		if (container != null) {
			container.removeAllViews();
			container.addView(EngagementBarLayout.getEngagementBarLayout(this));
		}
	}
}
