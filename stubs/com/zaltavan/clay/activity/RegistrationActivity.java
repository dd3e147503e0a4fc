// Stand-in for the ZaltaVan Clay SDK: the registration screen. It shows what it was opened
// with and registers nobody.
package com.zaltavan.clay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegistrationActivity extends Activity {

	public static final int REQUEST_CODE = 2;
	public static final String EXTRA_HEADER = "com.zaltavan.clay.extras.HEADER";
	public static final String EXTRA_SUBTEXT = "com.zaltavan.clay.extras.SUBTEXT";
	public static final String EXTRA_FORM_TYPE_NAME = "com.zaltavan.clay.extras.FORM_TYPE_NAME";

	public static void start(Activity activity, int headerStrRes, int subtextStrRes) {
		start(activity, headerStrRes, subtextStrRes, "upgrade");
	}

	public static void start(Activity activity, int headerStrRes, int subtextStrRes,
			String formTypeName) {
		Intent intent = new Intent(activity, RegistrationActivity.class);
		intent.putExtra(EXTRA_HEADER, headerStrRes);
		intent.putExtra(EXTRA_SUBTEXT, subtextStrRes);
		intent.putExtra(EXTRA_FORM_TYPE_NAME, formTypeName);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addText(layout, getIntent().getIntExtra(EXTRA_HEADER, 0));
		addText(layout, getIntent().getIntExtra(EXTRA_SUBTEXT, 0));
		TextView form = new TextView(this);
		form.setText(getIntent().getStringExtra(EXTRA_FORM_TYPE_NAME));
		layout.addView(form);
		setContentView(layout);
		setResult(RESULT_CANCELED);
	}

	private void addText(LinearLayout layout, int strRes) {
		TextView text = new TextView(this);
		if (strRes != 0) {
			text.setText(strRes);
		}
		layout.addView(text);
	}
}
