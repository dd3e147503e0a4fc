/*
 * Base screen for setting up a challenge: it loads the session user, offers stake amounts on a
 * slider sized to the user's balance, and later submits a played game's score as the contender
 * score of the current challenge. onStart wires the views, disables the controls and requests a
 * user update. The UserUpdateObserver response then enables the controls, fills the stake tier and
 * shows the balance. Each slider move goes through onStakeChanged, which compares the chosen stake
 * with the balance to toggle the play button, the too-low note and the buy button. Subclasses
 * supply initButtons and initChallengeInfo and must assign playChallengeButton and buyButton
 * there, since onStakeChanged uses them without null checks.
 */
package com.nordano.tossit.preview.scoreloop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

public abstract class NewChallengeActivity extends BaseActivity {
	private TextView		scoreResultView;
	private View			scoreControlsView;

	private View			balanceTooLowView;

	private TextView		stakeDisplay;

	private SeekBar			stakeSlider;

	/**
	 * Six ascending stake amounts, indexed by the slider progress; null until populateStakeValues
	 * picks a tier.
	 */
	private Money[]			stakeValues;

	/**
	 * Score of the last submitted game, set by submitChallenge and shown by updateScoreControls
	 * once the submit succeeds.
	 */
	protected int			scoreResult;

	private UserUpdateObserver		userUpdateObserver;

	private ChallengeSubmitObserver	challengeSubmitObserver;

	private void initBalanceInfo() {
		final View view = findViewById(R.id.new_challenge_balance);
		// Stays hidden until updateBalanceView has a loaded balance to show.
		view.setVisibility(View.INVISIBLE);
	}

	private void initBalanceTooLowInfo() {
		balanceTooLowView = findViewById(R.id.new_challenge_balance_too_low);
	}

	private void initStakeControls() {
		stakeDisplay = (TextView) findViewById(R.id.new_challenge_stake_display);
		// Hidden until the first onStakeChanged fills in a stake.
		stakeDisplay.setVisibility(View.GONE);

		stakeSlider = (SeekBar) findViewById(R.id.new_challenge_stake_slider);
		stakeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change, whether from the user or from code, re-runs the funds
				// check.
				onStakeChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void initStakeHeader() {
		final TextView header = (TextView) findViewById(R.id.new_challenge_stake_header);
		header.setText(R.string.new_challenge_stake_header);
	}

	private void initStakesDefault() {
		stakeValues = new Money[6];
		stakeValues[0] = new Money("SLD", new BigDecimal(100));
		stakeValues[1] = new Money("SLD", new BigDecimal(200));
		stakeValues[2] = new Money("SLD", new BigDecimal(500));
		stakeValues[3] = new Money("SLD", new BigDecimal(1000));
		stakeValues[4] = new Money("SLD", new BigDecimal(2000));
		stakeValues[5] = new Money("SLD", new BigDecimal(5000));
	}

	private void initStakesHuge() {
		stakeValues = new Money[6];
		stakeValues[0] = new Money("SLD", new BigDecimal(1000));
		stakeValues[1] = new Money("SLD", new BigDecimal(2500));
		stakeValues[2] = new Money("SLD", new BigDecimal(5000));
		stakeValues[3] = new Money("SLD", new BigDecimal(10000));
		stakeValues[4] = new Money("SLD", new BigDecimal(50000));
		stakeValues[5] = new Money("SLD", new BigDecimal(100000));
	}

	private void initStakesMedium() {
		stakeValues = new Money[6];
		stakeValues[0] = new Money("SLD", new BigDecimal(500));
		stakeValues[1] = new Money("SLD", new BigDecimal(1000));
		stakeValues[2] = new Money("SLD", new BigDecimal(2500));
		stakeValues[3] = new Money("SLD", new BigDecimal(5000));
		stakeValues[4] = new Money("SLD", new BigDecimal(10000));
		stakeValues[5] = new Money("SLD", new BigDecimal(20000));
	}

	/**
	 * Needs stakeValues, playChallengeButton and buyButton already set. Example: with a balance of
	 * 150 and a stake of 200, compareTo is above 0 and enoughFunds is false. Play is then disabled
	 * unless a subclass overrides isPlayChallengeButtonEnabled, and the too-low note and buy
	 * button appear. A stake equal to the balance counts as enough.
	 */
	private void onStakeChanged() {
		final Money stake = getSelectedStake();
		stakeDisplay.setText(MoneyFormatter.format(stake, this));
		stakeDisplay.setVisibility(View.VISIBLE);

		final Money userBalance = ScoreloopManager.getSession().getUser().getBalance();

		final boolean enoughFunds = (stake.compareTo(userBalance) <= 0);

		playChallengeButton.setEnabled(isPlayChallengeButtonEnabled(enoughFunds));
		balanceTooLowView.setVisibility(enoughFunds ? View.INVISIBLE : View.VISIBLE);

		if (enoughFunds) {
			buyButton.setVisibility(View.GONE);
		} else {
			buyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks the tier from the balance: below 10000 gives 100 to 5000, below 100000 gives 500 to
	 * 20000, and anything else gives 1000 to 100000. Example: a balance of 25000 fails the first
	 * test and passes the second, so the medium tier applies and the slider starts on 500.
	 */
	private void populateStakeValues() {
		final Money userBalance = ScoreloopManager.getSession().getUser().getBalance();
		if (userBalance.compareTo(new Money("SLD", new BigDecimal(10000))) < 0) {
			initStakesDefault();
		} else if (userBalance.compareTo(new Money("SLD", new BigDecimal(100000))) < 0) {
			initStakesMedium();
		} else {
			initStakesHuge();
		}

		// Progress runs from 0 to length - 1, one step per stake.
		stakeSlider.setMax(stakeValues.length - 1);
		stakeSlider.setProgress(0);
		// Called directly, so the display and buttons refresh even when setProgress(0) raises no
		// change event because the progress was already 0.
		onStakeChanged();
	}

	private void updateBalanceView() {
		final TextView view = (TextView) findViewById(R.id.new_challenge_balance);
		final String str = MoneyFormatter.format(ScoreloopManager.getSession().getUser().getBalance(), this);
		view.setText(String.format(getString(R.string.new_challenge_balance), str));
		view.setVisibility(View.VISIBLE);
	}

	private void updateScoreControls() {
		scoreResultView.setText(scoreResult + ""); //$NON-NLS-1$
		scoreControlsView.setVisibility(View.VISIBLE);
	}

	// Accessors
	protected ChallengeController getChallengeController() {
		// Each call asks ScoreloopManager for a controller tied to challengeSubmitObserver, so its
		// results come back to this screen.
		return ScoreloopManager.getChallengeController(challengeSubmitObserver);
	}

	protected Money getSelectedStake() {
		int aStakeIndex = stakeSlider.getProgress();
		// Progress past the end of the array falls back to the first, smallest stake, which keeps
		// the index in range.
		if (aStakeIndex >= stakeValues.length)
			aStakeIndex = 0;

		return stakeValues[aStakeIndex];
	}

	protected UserController getUserController() {
		// The controller reports to userUpdateObserver, whose response builds the stake controls.
		return ScoreloopManager.getUserController(userUpdateObserver);
	}

	protected abstract void initButtons();

	protected abstract void initChallengeInfo();

	protected void initScoreControls() {
		scoreControlsView = findViewById(R.id.score_controls);
		scoreResultView = (TextView) findViewById(R.id.score_result);
	}

	// Business Logic
	protected boolean isPlayChallengeButtonEnabled(final boolean hasEnoughBalance) {
		// Hook for subclasses; by default the play button follows the funds check alone.
		return hasEnoughBalance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observers are made once per activity; the controllers fetched later report to them.
		userUpdateObserver = new UserUpdateObserver();
		challengeSubmitObserver = new ChallengeSubmitObserver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Order matters: views and buttons are found first. setAllButtonsEnabled(false) then
		// overrides whatever initButtons enabled, and the loading text shows until updateUser's
		// response reaches UserUpdateObserver.
		opponent = ScoreloopManager.getPossibleOpponent();
		initChallengeInfo();
		initStakeHeader();
		initBalanceInfo();
		initBalanceTooLowInfo();
		initStakeControls();
		initButtons();
		initScoreControls();
		setAllButtonsEnabled(false);
		changeText(true);
		getUserController().updateUser();
	}

	protected void submitChallenge(Map<String, Object> context) {
		// The context must hold an Integer under TI_GAME_RESULT; a missing entry throws
		// NullPointerException at intValue.
		scoreResult = ((Integer) context.get("TI_GAME_RESULT")).intValue();
		// The score is built for the session user with the whole result context attached. It is
		// then set as the contender score on the challenge the manager holds.
		final Score score = new Score(Double.valueOf(scoreResult), context, ScoreloopManager.getSession().getUser());

		final Challenge currentChallenge = ScoreloopManager.getCurrentChallenge();
		currentChallenge.setContenderScore(score);

		final ChallengeController c = getChallengeController();
		c.setChallenge(currentChallenge);		
		// The challenge flags in Settings are cleared before the request, so the game leaves
		// challenge mode whatever the server answers.
		Settings.CHALLENGE_ACCEPTED = false;
		Settings.CHALLENGE_MODE = false;
		c.submitChallenge();
	}

	/**
	 * The null checks allow calls before a subclass has assigned the buttons. The stake slider
	 * follows them, as it has no stakes before the balance is loaded.
	 */
	protected void setAllButtonsEnabled(boolean enabled) {
		if (playChallengeButton != null)
			playChallengeButton.setEnabled(enabled);
		if (buyButton != null)
			buyButton.setEnabled(enabled);
		if (stakeSlider != null)
			stakeSlider.setEnabled(enabled);
	}

	protected LinearLayout	infoLayout;
	protected TextView		loadingText;
	protected Button		playChallengeButton;
	protected Button		buyButton;
	protected User			opponent;

	/**
	 * true shows loadingText and hides infoLayout, and false does the reverse; the null checks
	 * allow subclasses that never assign these views.
	 */
	protected void changeText(boolean loading) {
		int progressVisibility;
		int infoVisibility;
		if (loading) {
			progressVisibility = View.VISIBLE;
			infoVisibility = View.GONE;
		} else {
			progressVisibility = View.GONE;
			infoVisibility = View.VISIBLE;
		}
		if (infoLayout != null)
			infoLayout.setVisibility(infoVisibility);
		if (loadingText != null)
			loadingText.setVisibility(progressVisibility);
	}

	/**
	 * Observer for the challenge submit. A failed request hides the progress indicator and, unless
	 * cancelled, tells that the challenge was not uploaded.
	 */
	private class ChallengeSubmitObserver implements ChallengeControllerObserver {
		public void onCannotAcceptChallenge(ChallengeController aController) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE);
		}

		public void onCannotRejectChallenge(ChallengeController aController) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_REJECT_CHALLENGE);
		}

		public void onInsufficientBalance(ChallengeController controller) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_INSUFFICIENT_BALANCE);
		}

		public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
			hideProgressIndicator();
			if (isRequestCancellation(anException)) {
				return;
			}
			showDialog(DIALOG_ERROR_CHALLENGE_UPLOAD);
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			// On success the controls come back, the info area replaces the loading text and the
			// submitted score is shown.
			setAllButtonsEnabled(true);
			changeText(false);
			updateScoreControls();
		}
	}

	/**
	 * Observer for the updateUser request made in onStart. Errors hide the progress indicator and
	 * show a dialog without re-enabling the controls, and a cancellation shows no dialog.
	 */
	private class UserUpdateObserver implements UserControllerObserver {
		public void onEmailAlreadyTaken(final UserController controller) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_EMAIL_ALREADY_TAKEN);
		}

		public void onEmailInvalidFormat(final UserController controller) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_INVALID_EMAIL_FORMAT);
		}

		public void onUsernameAlreadyTaken(final UserController controller) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_NAME_ALREADY_TAKEN);
		}

		public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
			hideProgressIndicator();

			if (isRequestCancellation(anException)) {
				return;
			}

			showDialog(DIALOG_ERROR_NETWORK);
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			// The balance is known only after this response, so the stake tier, the slider and the
			// balance line are built here.
			setAllButtonsEnabled(true);
			changeText(false);
			populateStakeValues();
			updateBalanceView();
		}
	}
}
