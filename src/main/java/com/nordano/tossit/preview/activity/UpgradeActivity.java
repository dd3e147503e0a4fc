/*
 * Upgrade offer screen. Callers build the Intent with createIntent, passing whether skip links
 * appear and a form type name. onCreate reads both extras, hides the two skip labels when skipping
 * is off, and keeps the default "upgrade" form type when none was supplied. onResume attaches the
 * skip labels to finish and the upgrade button to starting RegistrationActivity with the
 * registration header, subtext and form type, after which this screen closes.
 */
package com.nordano.tossit.preview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordano.tossit.preview.R;
import com.zaltavan.clay.activity.ClayActivity;
import com.zaltavan.clay.activity.RegistrationActivity;

public class UpgradeActivity extends ClayActivity {

    private static final String EXTRA_FORM_TYPE_NAME = "com.nordano.tossit.preview.extras.FORM_TYPE_NAME";
    private static final String EXTRA_SHOW_SKIP = "com.nordano.tossit.preview.extras.SHOW_SKIP";

    private boolean isShowingSkip = true;
    private String formTypeName = "upgrade";

    public final static Intent createIntent(Context context, boolean showSkip, String formTypeName) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // A null form type leaves the extra out, so onCreate keeps the default "upgrade".
        if (formTypeName != null) {
            intent.putExtra(EXTRA_FORM_TYPE_NAME, formTypeName);
        }
        intent.putExtra(EXTRA_SHOW_SKIP, showSkip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade);

        Intent intent = getIntent();

        // The default of true means an Intent built without createIntent still shows the skip
        // links.
        isShowingSkip = intent.getBooleanExtra(EXTRA_SHOW_SKIP, true);
        if (isShowingSkip == false) {
            findViewById(R.id.skipBottom).setVisibility(View.GONE);
            findViewById(R.id.skipTop).setVisibility(View.GONE);
        }

        if (intent.hasExtra(EXTRA_FORM_TYPE_NAME)) {
            formTypeName = intent.getStringExtra(EXTRA_FORM_TYPE_NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are attached only when the labels are visible. They are set again on each
        // resume, replacing the previous listeners.
        if (isShowingSkip) {
            TextView lblSkip = (TextView)findViewById(R.id.skipTop);
            TextView lblSkipBottom = (TextView)findViewById(R.id.skipBottom);
            final View.OnClickListener skipListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            lblSkip.setOnClickListener(skipListener);
            lblSkipBottom.setOnClickListener(skipListener);
        }

        // handle upgrade button
        Button btnUpgrade = (Button)findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegistrationActivity.start(UpgradeActivity.this,
                        R.string.registration_header, R.string.registration_subtext,
                        formTypeName);

                // Finishing after starting registration means Back from registration does not
                // return to this offer.
                finish();
            }
        });

    }
}
