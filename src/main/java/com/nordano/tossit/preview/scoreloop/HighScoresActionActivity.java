/*
 * Shows the login of the player stored as ScoreloopManager's possible opponent, with a button that
 * opens DirectChallengeActivity and closes this screen. Both steps run in onStart after the layout
 * set in onCreate, so the name is reread each time the screen becomes visible; the possible
 * opponent must already be set, as its login is read without a null check.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordano.tossit.preview.R;

public class HighScoresActionActivity extends BaseActivity {

	private void initChallengeButton() {
		final Button challengeButton = (Button) findViewById(R.id.challenge_button);
		challengeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				final Intent intent = new Intent(HighScoresActionActivity.this, DirectChallengeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initOpponentInfo() {
		final TextView opponentName = (TextView) findViewById(R.id.opponent_name);
		opponentName.setText(ScoreloopManager.getPossibleOpponent().getLogin());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_highscores_action);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initOpponentInfo();
		initChallengeButton();
	}
}
