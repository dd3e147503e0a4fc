/*
 * Open-challenge screen: the user picks a level in a gallery and a stake, and the play button
 * creates a challenge with that stake. It then switches Settings into challenge mode and starts
 * the game on the chosen level. The zero-based gameMode tracks the gallery position, while
 * Settings.level holds the same choice plus one. A result delivered under request code 1 is
 * submitted through the parent's submitChallenge.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.tossit.graphics.LevelsGalleryAdapter;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;

public class OpenChallengeActivity extends NewChallengeActivity {

	/**
	 * Zero-based level index; Settings.level is kept at gameMode + 1.
	 */
	private int gameMode;

	@Override
	protected void initButtons() {
		playChallengeButton = (Button) findViewById(R.id.new_challenge_play_button);
		// Enabled here, but disabled again by setAllButtonsEnabled(false) in the parent's onStart
		// until the user update returns.
		playChallengeButton.setEnabled(true);
		playChallengeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// levels 2 and 5 cannot be played as a challenge
				if (gameMode == 2
						|| gameMode == 5) {
					showDialog(12);
				} else {
					// Positions 2 and 5 match Settings.level 3 and 6. Otherwise the selected stake
					// becomes the current challenge, and Settings starts the game in challenge
					// mode with a zero challenge score before this screen finishes.
					final Money money = getSelectedStake();
					final Challenge challenge = ScoreloopManager.createChallenge(money);
					ScoreloopManager.setCurrentChallenge(challenge);
					final Intent i = new Intent(OpenChallengeActivity.this, PlayGameActivity.class);
					Settings.CHALLENGE_MODE = true;
					Settings.CHALLENGE_SCORE = 0;
					Settings.level = gameMode + 1;
					startActivity(i);
					finish();
				}
			}
		});

		buyButton = (Button) findViewById(R.id.buy_coins_button);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the session's payment URL in a new task and closes this screen.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ScoreloopManager.getSession()
						.getPaymentURL()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		// Hidden until onStakeChanged finds the stake above the balance.
		buyButton.setVisibility(View.GONE);
	}

	@Override
	protected void initChallengeInfo() {
		final TextView view = (TextView) findViewById(R.id.challenge_info);
		view.setText(R.string.new_open_challenge);
	}

	// Callbacks
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 1 with any result other than RESULT_CANCELED submits the returned game
		// context. It then shows the upload progress that ChallengeSubmitObserver hides on
		// failure.
		if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				// ok: user cancelled
			} else {
				submitChallenge(extractResultContext(data));
				showProgressIndicator(R.string.progress_message_uploading_challenge);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_open_chalenge);
		// Assigned after setContentView and before the parent's onStart, so changeText finds these
		// views.
		loadingText = (TextView) findViewById(R.id.loading_text);
		infoLayout = (LinearLayout) findViewById(R.id.result_controls_frame);
		// Example: Settings.level 4 gives gameMode 3, the fourth gallery item.
		gameMode = Settings.level - 1;
		initSelection();
		// The gallery has levels 1 to 6 only: a game left on level 7, 8 or 9 selects the last one.
		levelsGallery.setSelection(Math.min(gameMode, levelsGallery.getCount() - 1));

		showAdsense();
	}

	private Gallery	levelsGallery;

	private void initSelection() {
		levelsGallery = (Gallery) findViewById(R.id.levels_gallery);
		levelsGallery.setSpacing(5);
		levelsGallery.setAdapter(new LevelsGalleryAdapter(this));

		// Selection callbacks wait until a fling stops, so gameMode does not change for each level
		// passed over.
		levelsGallery.setCallbackDuringFling(false);

		levelsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int position, long id) {

				// Only a view that is actually selected updates the level.
				if (view.isSelected()) {
					gameMode = position;
					Settings.level = gameMode + 1;
				}
			}

			public void onNothingSelected(AdapterView parent) {
				// With nothing selected, level 1 is the fallback.
				gameMode = 0;
				Settings.level = gameMode + 1;
			}
		});
	}
}
