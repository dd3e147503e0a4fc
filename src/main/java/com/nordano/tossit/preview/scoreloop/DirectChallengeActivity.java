/*
 * Sets up the screen for starting a direct challenge: a level gallery, a hidden coin-purchase
 * button, and one action button that either goes to pick an opponent or starts the game. Whether
 * that button picks or plays depends on chooseOpponent, which initChallengeInfo sets from whether
 * the inherited opponent is present. Picking opens HighScoresActivity in DIRECT selection mode.
 * The level is kept in two forms: gameMode is the zero-based gallery position and Settings.level
 * is one-based, and the gallery listener updates both. Playing creates a Scoreloop challenge with
 * the selected stake, marks challenge mode in Settings, opens PlayGameActivity and finishes this
 * activity.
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

public class DirectChallengeActivity extends NewChallengeActivity {

	private Button actionButton;
	/**
	 * Read by changeButtonAction; it keeps Java's default false until initChallengeInfo runs, so
	 * the button plays unless that method has run and found no opponent.
	 */
	private boolean chooseOpponent;
	/**
	 * Zero-based level index: Settings.level 4 is gameMode 3 and gallery position 3.
	 */
	private int gameMode;
	private Gallery levelsGallery;

	@Override
	protected void initButtons() {
		actionButton = (Button) findViewById(R.id.direct_action_button);
		this.playChallengeButton = actionButton;
		changeButtonAction();
		buyButton = (Button) findViewById(R.id.buy_coins_button);
		buyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View view) {
				// Opens the session's payment URL in a new task and closes this screen.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ScoreloopManager.getSession().getPaymentURL()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		buyButton.setVisibility(View.GONE);
	}

	private void changeButtonAction() {
		if (chooseOpponent) {
			actionButton.setText(R.string.btn_choose_opponent);
			actionButton.setEnabled(true);
			actionButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(DirectChallengeActivity.this, HighScoresActivity.class);
					intent.putExtra("HIGH_SCORES_SELECTION_MODE", ChallengesActivity.NewChallengeModes.DIRECT.ordinal());
					startActivity(intent);
				}
			});
		} else {
			actionButton.setText(R.string.btn_play_challenge);
			actionButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Levels 3 and 6 (gameMode 2 and 5) show dialog 12 instead of starting a
					// challenge.
					if (gameMode == 2 || gameMode == 5) {
						showDialog(12);
					} else {
						Money stake = getSelectedStake();
						final Challenge currentChallenge = ScoreloopManager.createChallenge(stake);
						currentChallenge.setContestant(opponent);
						ScoreloopManager.setCurrentChallenge(currentChallenge);
						Intent i = new Intent(DirectChallengeActivity.this, PlayGameActivity.class);
						// Set before the game starts: challenge flag on, score reset to zero, and
						// the level as gameMode plus one (gameMode 3 plays level 4).
						Settings.CHALLENGE_MODE = true;
						Settings.CHALLENGE_SCORE = 0;
						Settings.level = gameMode + 1;
						startActivity(i);
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void initChallengeInfo() {
		final TextView challengeInfo = (TextView) findViewById(R.id.challenge_info);
		// Defaults to choosing; only a known opponent turns the screen into a ready challenge that
		// names the opponent's login.
		chooseOpponent = true;
		if (opponent != null) {
			challengeInfo.setText(String.format(getString(R.string.new_direct_challenge), opponent.getLogin()));
			chooseOpponent = false;
		}
	}

	@Override
	protected boolean isPlayChallengeButtonEnabled(boolean suggestion) {
		return super.isPlayChallengeButtonEnabled(suggestion);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with any result other than cancelled submits the challenge from the
		// returned context.
		if (requestCode == 1 && resultCode != RESULT_CANCELED) {
			submitChallenge(extractResultContext(data));
			showProgressIndicator();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_direct_challenge);
		loadingText = (TextView) findViewById(R.id.loading_text);
		infoLayout = (LinearLayout) findViewById(R.id.result_controls_frame);
		gameMode = Settings.level - 1;
		initSelection();
		// The gallery has levels 1 to 6 only: a game left on level 7, 8 or 9 selects the last one.
		levelsGallery.setSelection(Math.min(gameMode, levelsGallery.getCount() - 1));
		showAdsense();
	}

	private void initSelection() {
		levelsGallery = (Gallery) findViewById(R.id.levels_gallery);
		levelsGallery.setSpacing(5);
		levelsGallery.setAdapter(new LevelsGalleryAdapter(this));
		levelsGallery.setCallbackDuringFling(false);
		levelsGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Keeps both level forms in step: position 0 gives Settings.level 1.
				gameMode = position;
				Settings.level = gameMode + 1;
			}

			public void onNothingSelected(AdapterView parent) {
				gameMode = 0;
				Settings.level = gameMode + 1;

			}
		});
	}

}
