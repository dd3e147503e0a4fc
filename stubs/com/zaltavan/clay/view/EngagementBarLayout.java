// Stand-in for the ZaltaVan Clay SDK: the engagement bar, an empty strip here.
package com.zaltavan.clay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class EngagementBarLayout extends LinearLayout {

	public EngagementBarLayout(Context context) {
		super(context);
		setMinimumHeight((int) (4 * context.getResources().getDisplayMetrics().density));
	}

	public static View getEngagementBarLayout(Context context) {
		return new EngagementBarLayout(context);
	}
}
