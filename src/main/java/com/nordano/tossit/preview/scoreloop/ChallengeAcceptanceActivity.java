/*
 * Shows a Scoreloop challenge to the user, lets them accept or reject it, and after a game submits
 * the resulting score and shows whether they won or lost. onCreate builds three observers, asks
 * for a user refresh and reads the shared current challenge from ScoreloopManager; when the intent
 * carries SUBMITCHALLENGE it submits the game score at once. onStart then fills in the challenge
 * text, the buttons and the level image. Accepting goes through AcceptChallengeObserver, which
 * starts PlayGameActivity with the static Settings flags set, while SubmitChallengeObserver reuses
 * its error handling but shows the result instead. changeText swaps a loading label and the
 * content frame, and each server response turns the content back on.
 */
package com.nordano.tossit.preview.scoreloop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.tossit.preview.common.stage.GameLevels;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.scoreloop.utils.MoneyFormatter;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.math.BigDecimal;
import java.util.Map;

public class ChallengeAcceptanceActivity extends BaseActivity {

	private Button acceptButton;
	
	private AcceptChallengeObserver acceptChallengeObserver;
	private Button closeButton;
	private Challenge challenge;
	private TextView challengeInfo;

	/**
	 * Derived in onStart from the challenge mode and copied into Settings.level when the accept
	 * succeeds.
	 */
	private int currentLevelId;

	private ImageView levelView;
	private RefreshUserObserver refreshUserObserver;

	private Button rejectButton;
	private int scoreResult;

	private SubmitChallengeObserver submitChallengeObserver;

	/**
	 * False only when the activity was opened to submit a finished game; then accept is hidden and
	 * close is shown instead.
	 */
	private boolean showAcceptButton = true;
	
	protected LinearLayout infoLayout;
	protected TextView loadingText;
	
	/**
	 * Accept and reject both use this controller, so AcceptChallengeObserver handles both
	 * responses.
	 */
	private ChallengeController getAcceptChallengeController() {
		return ScoreloopManager.getChallengeController(acceptChallengeObserver);
	}

	private ChallengeController getSubmitChallengeController() {
		return ScoreloopManager.getChallengeController(submitChallengeObserver);
	}

	private void initButtons() {
		acceptButton = (Button) findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ChallengeController c = getAcceptChallengeController();
				// Set current challenge in the session
				ScoreloopManager.setCurrentChallenge(challenge);

				c.setChallenge(challenge);
				c.acceptChallenge();

				// Shows the loading label while the request runs; the observer then finishes the
				// activity or shows an error.
				changeText(true);
			}
		});
		
		if(!showAcceptButton)
			acceptButton.setVisibility(View.GONE);

		rejectButton = (Button) findViewById(R.id.reject_button);
		// Only challenges assigned to this user can be rejected; open challenges get no reject
		// button.
		if (!challenge.isAssigned()) {
			rejectButton.setVisibility(View.GONE);
		} else {
			rejectButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					ChallengeController c = getAcceptChallengeController();

					c.setChallenge(challenge);
					c.rejectChallenge();

					changeText(true);
				}
			});
		}

		closeButton = (Button) findViewById(R.id.close_challengeaccepted_button);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Close appears only in submit mode, where accept is hidden, so exactly one of the two is
		// visible.
		if(showAcceptButton)
			closeButton.setVisibility(View.GONE);
		
	}

	private void initChallengeInfo() {

		challengeInfo = (TextView) findViewById(R.id.challenge_info);
		// The confirmation string is filled with the contender's login and the formatted stake.
		challengeInfo.setText(String.format(
				getString(R.string.challenge_confirmation), challenge
						.getContender().getLogin(), MoneyFormatter.format(
						challenge.getStake(), this)));
	}

	private void submitChallenge(Map<String, Object> context) {

		// Get session and user
		User user = ScoreloopManager.getSession().getUser();

		// The context must hold an Integer under this key; a missing key unboxes null and throws.
		scoreResult = (Integer) context.get("TI_GAME_RESULT");

		// At this point, a challenge score has been generated and needs to be
		// submitted to the server

		challenge = ScoreloopManager.getCurrentChallenge();

		Score score = new Score(Double.valueOf(scoreResult), null, user);
		challenge.setContestantScore(score);

		// Submit challenge
		ChallengeController c = getSubmitChallengeController();
		c.setChallenge(challenge);
		// Both challenge flags are cleared before the submit request, so later games do not run in
		// challenge mode.
		Settings.CHALLENGE_ACCEPTED = false;
		Settings.CHALLENGE_MODE = false;
		c.submitChallenge();
		// Refreshes the user so the balance reflects the settled stake.
		ScoreloopManager.getUserController(refreshUserObserver).updateUser();
	}

	private void updateButtons() {

		findViewById(R.id.buttons).setVisibility(View.GONE);
		findViewById(R.id.ch_lvl_img).setVisibility(View.GONE);
	}

	private void updateChallengeInfo() {

		challengeInfo.setText(String.format(
				getString(R.string.challenge_accepted), challenge
						.getContender().getLogin(), MoneyFormatter.format(
						challenge.getStake(), this)));
	}

	/**
	 * Builds the won or lost line and the score line once the submit succeeds.
	 */
	private void updateResultControls() {

		User user = ScoreloopManager.getSession().getUser();
		boolean iAmWinner = challenge.isWinner(user);

		// A winner is shown half the stake amount: for a stake of 200 the text shows 100. A loser
		// is shown the full stake.
		Money m = new Money("SLD", challenge.getStake().getAmount().divide(
				new BigDecimal(2)));

		if (!iAmWinner)
			m = challenge.getStake();

		String wonLostInfo = String.format(
				getString(iAmWinner ? R.string.challenge_won
						: R.string.challenge_lost), MoneyFormatter.format(m,
						this));

		((TextView) findViewById(R.id.won_lost_info)).setText(wonLostInfo);

		// Fills in the user's own score, the contender's login and the contender's score, each cut
		// to an int.
		String scoreInfo = String.format(
				getString(R.string.challenge_score_info_format), challenge
						.getContestantScore().getResult().intValue(),
				challenge.getContender().getLogin(), challenge
						.getContenderScore().getResult().intValue());

		((TextView) findViewById(R.id.score_info)).setText(scoreInfo);
		findViewById(R.id.result_controls).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a non-cancelled result for request code 1 submits a score; other results are
		// ignored.
		if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {

			Map<String, Object> context = extractResultContext(data);

			submitChallenge(context);
			showProgressIndicator();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_accept_reject_challenge);
		
		// Init loading resources
		loadingText = (TextView) findViewById(R.id.loading_text);
		infoLayout = (LinearLayout) findViewById(R.id.result_controls_frame);
		
		// Content stays hidden until the user refresh started below returns.
		changeText(true);

		acceptChallengeObserver = new AcceptChallengeObserver();
		submitChallengeObserver = new SubmitChallengeObserver();
		refreshUserObserver = new RefreshUserObserver();

		updateBalance();

		challenge = ScoreloopManager.getCurrentChallenge();
		
		showAcceptButton = true;
		
		boolean submitChallenge = false;
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// A missing extras bundle leaves submit mode off.
			submitChallenge = extras.getBoolean("SUBMITCHALLENGE");
		}
		
		if(submitChallenge){
			showAcceptButton = false;
			// The game score is read from the launching intent itself rather than from an activity
			// result.
			Map<String, Object> context = extractResultContext(getIntent());

			submitChallenge(context);
			changeText(true);
		}
		showAdsense();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		initChallengeInfo();
		initButtons();

		// generate content
		currentLevelId = challenge.getMode().intValue() + 1;
		levelView = (ImageView) findViewById(R.id.level_info_image);
		levelView.setImageResource(GameLevels.getIconbyId(currentLevelId));
	}
	
	private void updateBalance() {
		ScoreloopManager.getUserController(refreshUserObserver).updateUser();
	}

	private void setBalanceText() {
		User user = ScoreloopManager.getSession().getUser();
		String balanceString = MoneyFormatter.format(user.getBalance(), this);
		TextView balanceView = (TextView) findViewById(R.id.new_challenge_balance);
		balanceView.setText(String.format(
				getString(R.string.new_challenge_balance), balanceString));
	}
	
	/**
	 * Shows exactly one of the loading label and the content frame; true means loading.
	 */
	protected void changeText(boolean loading) {
		final int loadingVisibility = loading ? View.VISIBLE : View.GONE;
		final int contentVisibility = loading ? View.GONE : View.VISIBLE;
		
		if(infoLayout!=null)
			infoLayout.setVisibility(contentVisibility);
		
		if(loadingText!=null)
			loadingText.setVisibility(loadingVisibility);
	}

	/**
	 * Each failure callback hides the progress indicator and opens the matching error dialog.
	 */
	private class AcceptChallengeObserver implements
			ChallengeControllerObserver {

		public void onCannotAcceptChallenge(
				ChallengeController challengeController) {

			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE);
		}

		public void onCannotRejectChallenge(
				ChallengeController challengeController) {

			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_REJECT_CHALLENGE);
		}

		public void onInsufficientBalance(ChallengeController challengeController) {

			hideProgressIndicator();
			showDialog(DIALOG_ERROR_INSUFFICIENT_BALANCE);
		}

		public void requestControllerDidFail(
				RequestController aRequestController, Exception anException) {

			hideProgressIndicator();

			// Cancelled requests close quietly with no dialog.
			if (!isRequestCancellation(anException))
				showDialog(DIALOG_ERROR_NETWORK);
		}

		public void requestControllerDidReceiveResponse(
				RequestController aRequestController) {
				
			// After an accept the challenge is accepted, so the game starts with challenge
			// settings. After a reject it is not, and the activity just closes.
			if (ScoreloopManager.getCurrentChallenge().isAccepted()) {
				Intent i = new Intent(ChallengeAcceptanceActivity.this,
						PlayGameActivity.class);
				Settings.CHALLENGE_ACCEPTED = true;
				// The challenge score is reset so the new game starts counting from zero.
				Settings.CHALLENGE_SCORE = 0;
				Settings.level = currentLevelId;
				
				startActivity(i);
				finish();
			} else
				finish();
		}

	}

	/**
	 * Only updateUser is called with this observer, so the email and username callbacks have
	 * nothing to do.
	 */
	private class RefreshUserObserver implements UserControllerObserver {

		public void onEmailAlreadyTaken(UserController userController) {
		}

		public void onEmailInvalidFormat(UserController userController) {
		}

		public void onUsernameAlreadyTaken(UserController userController) {
		}

		public void requestControllerDidFail(
				RequestController aRequestController, Exception anException) {
			hideProgressIndicator();
			// Content is revealed even on failure so the screen does not stay on the loading
			// label.
			changeText(false);
			if (!isRequestCancellation(anException))
				showDialog(DIALOG_ERROR_NETWORK);
		}

		public void requestControllerDidReceiveResponse(
				RequestController aRequestController) {
			setBalanceText();
			hideProgressIndicator();
			changeText(false);
		}
	}

	/**
	 * Inherits the accept observer's error dialogs but replaces the success path: it reveals
	 * content, switches to the accepted text, shows the result, hides the buttons and level image,
	 * and refreshes the balance.
	 */
	private class SubmitChallengeObserver extends AcceptChallengeObserver {

		@Override
		public void requestControllerDidReceiveResponse(
				RequestController aRequestController) {
			changeText(false);
			updateChallengeInfo();
			updateResultControls();
			updateButtons();
			updateBalance();
		}
	}
}
