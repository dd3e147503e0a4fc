/*
 * Profile screen that shows the session user's login, email and balance and lets the user edit the
 * login and email. onStart fills the fields, takes a snapshot and sends a refresh.
 * RefreshUserObserver and UpdateUserObserver share the error handling, which restores the
 * snapshot; only the update's success also shows a confirmation dialog. The refresh and the normal
 * update disable the controls until an answer arrives. With the SUBMITFORSTTIME extra, the button
 * becomes a score submit that sends the update and moves straight on to HighScoresActivity with
 * the highest streak.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.scoreloop.utils.MoneyFormatter;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.User;

public class ProfileActivity extends BaseActivity {
	private Button					updateButton;
	private Button					buyButton;
	private Button					supportButton;

	private EditText				emailView;
	private EditText				nameView;

	private RefreshUserObserver		refreshUserObserver;
	private UpdateUserObserver		updateUserObserver;

	private TextView				loadingText;
	private TextView				profileDescription;

	/**
	 * Non-final recipient placed in the support mail's address list.
	 */
	public static String			SCORELOOP_EMAIL	= "support@helpdesk.example";

	/**
	 * Snapshot taken before the refresh in onStart and before each update, so that an error can
	 * roll the session user back.
	 */
	private String					oldEmail, oldName;

	/**
	 * Set from the SUBMITFORSTTIME extra in onCreate; it must be known before initUpdateButton in
	 * onStart picks the button's behaviour.
	 */
	private boolean					submitScore		= false;

	/**
	 * Passed on to HighScoresActivity in submit mode; stays 0 when the extra is absent.
	 */
	private int						highestStreak	= 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_profile);

		loadingText = (TextView) findViewById(R.id.loading_text);
		profileDescription = (TextView) findViewById(R.id.profile_description);

		// The loading text shows from the start, until an observer swaps it for the description.
		changeText(true);
		buyButton = (Button) findViewById(R.id.buy_coins_button);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ScoreloopManager.getSession()
						.getPaymentURL()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		supportButton = (Button) findViewById(R.id.support_profile_button);
		supportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				final String aEmailList[] = { SCORELOOP_EMAIL, "" }; //$NON-NLS-1$
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Toss It");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is email's message");
				emailIntent.setType("text/plain");
				// A chooser lets the user pick the mail app for the plain-text message.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});

		refreshUserObserver = new RefreshUserObserver();
		updateUserObserver = new UpdateUserObserver();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras the defaults stay: normal update mode and a streak of 0.
			submitScore = extras.getBoolean("SUBMITFORSTTIME", false);
			highestStreak = extras.getInt("HIGHESTSTREAK", 0);
		}

		showAdsense();
	}

	private void initEmailView() {
		emailView = (EditText) findViewById(R.id.email);
	}

	private void initNameView() {
		nameView = (EditText) findViewById(R.id.name);
	}

	private Intent createHighScoreIntent() {
		final Intent i = new Intent(ProfileActivity.this, HighScoresActivity.class);
		return i;
	}

	private Intent createPlayIntent() {
		final Intent i = new Intent(ProfileActivity.this, PlayGameActivity.class);
		return i;
	}

	private void initUpdateButton() {
		updateButton = (Button) findViewById(R.id.update_profile_button);
		if (submitScore) {
			updateButton.setText("Submit score");
			updateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// The snapshot is taken before the session user is changed, so an error can
					// roll back to the values before this click. Trimmed input is written back, so
					// ' bob ' becomes 'bob' in both the field and the user.
					storeOldData();
					final String name = nameView.getText().toString().trim();
					final String email = emailView.getText().toString().trim();

					nameView.setText(name);
					emailView.setText(email);

					final User user = ScoreloopManager.getSession().getUser();
					user.setLogin(name);
					user.setEmailAddress(email);

					// The update is sent but not awaited. The high-score screen opens with SUBMIT
					// true and the streak, and this screen finishes at once.
					getUserUpdateController().updateUser();
					showProgressIndicator();
					Intent i = createHighScoreIntent();
					i.putExtra("SUBMIT", true);
					i.putExtra("HIGHESTSTREAK", highestStreak);
					startActivity(i);
					finish();
				}
			});
		} else {
			updateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					storeOldData();
					final String name = nameView.getText().toString().trim();
					final String email = emailView.getText().toString().trim();

					nameView.setText(name);
					emailView.setText(email);

					final User user = ScoreloopManager.getSession().getUser();
					user.setLogin(name);
					user.setEmailAddress(email);

					getUserUpdateController().updateUser();
					// The controls stay disabled and the loading text shows until
					// UpdateUserObserver answers.
					setAllButtonsEnabled(false);
					changeText(true);
				}
			});

		}
	}

	private void resetEditTexts() {
		// Fields are editable only for an authenticated session. Callers that re-enable all
		// controls call this afterwards, so this flag decides the fields' state. The balance is
		// formatted into the new_challenge_balance string.
		final User user = ScoreloopManager.getSession().getUser();
		final boolean editTextsEnabled = ScoreloopManager.getSession().isAuthenticated();
		nameView.setText(user.getLogin());
		nameView.setEnabled(editTextsEnabled);
		emailView.setText(user.getEmailAddress());
		emailView.setEnabled(editTextsEnabled);

		final String str = MoneyFormatter.format(user.getBalance(), this);
		final TextView balanceView = (TextView) findViewById(R.id.new_challenge_balance);
		balanceView.setText(String.format(getString(R.string.new_challenge_balance), str));
	}

	private void restoreOldData() {
		// Puts the snapshot back into the session user, then refills the fields from it.
		final User user = ScoreloopManager.getSession().getUser();
		user.setLogin(oldName);
		user.setEmailAddress(oldEmail);
		resetEditTexts();
	}

	private void storeOldData() {
		final User user = ScoreloopManager.getSession().getUser();
		oldEmail = user.getEmailAddress();
		oldName = user.getLogin();
	}

	// Accessors

	protected UserController getUserRefreshController() {
		return ScoreloopManager.getUserController(refreshUserObserver);
	}

	protected UserController getUserUpdateController() {
		return ScoreloopManager.getUserController(updateUserObserver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initNameView();
		initEmailView();
		initUpdateButton();
		resetEditTexts();
		// The snapshot is taken after the fields are filled, so a failed refresh restores the
		// values shown at start.
		storeOldData();
		getUserRefreshController().updateUser();
		// Everything stays disabled until the refresh answers.
		setAllButtonsEnabled(false);
	}

	private void setAllButtonsEnabled(boolean enabled) {
		// Covers the edit fields as well; the null checks allow calls before onStart has found the
		// views.
		if (updateButton != null)
			updateButton.setEnabled(enabled);
		if (buyButton != null)
			buyButton.setEnabled(enabled);
		if (supportButton != null)
			supportButton.setEnabled(enabled);
		if (nameView != null)
			nameView.setEnabled(enabled);
		if (emailView != null)
			emailView.setEnabled(enabled);
	}

	private void changeText(boolean loading) {
		int progressVisibility;
		int infoVisibility;
		if (loading) {
			progressVisibility = View.VISIBLE;
			infoVisibility = View.GONE;
		} else {
			progressVisibility = View.GONE;
			infoVisibility = View.VISIBLE;
		}
		if (profileDescription != null)
			profileDescription.setVisibility(infoVisibility);
		if (loadingText != null)
			loadingText.setVisibility(progressVisibility);
	}

	// Observers

	protected class UpdateUserObserver implements UserControllerObserver {
		public void onEmailAlreadyTaken(final UserController controller) {
			onError(DIALOG_ERROR_EMAIL_ALREADY_TAKEN);
		}

		@Override
		public void onEmailInvalidFormat(final UserController controller) {
			onError(DIALOG_ERROR_INVALID_EMAIL_FORMAT);
		}

		@Override
		public void onUsernameAlreadyTaken(final UserController controller) {
			onError(DIALOG_ERROR_NAME_ALREADY_TAKEN);
		}

		public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
			hideProgressIndicator();
			changeText(false);

			// A cancellation only prints the stack trace and returns, skipping onError and its
			// rollback.
			if (isRequestCancellation(anException)) {
				anException.printStackTrace();
				return;
			}

			onError(DIALOG_ERROR_NETWORK);
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			// Success refreshes the fields from the session user and confirms with a dialog.
			setAllButtonsEnabled(true);
			resetEditTexts();
			changeText(false);
			showDialog(DIALOG_UPDATEPROFILE_SUCCESSFULL);
		}

		/**
		 * Every error path restores the snapshot into the session user and the fields, and gives
		 * the controls back for another try, before the dialog is shown.
		 */
		private void onError(final int dialogId) {
			hideProgressIndicator();
			setAllButtonsEnabled(true);
			restoreOldData();
			changeText(false);
			// In submit mode the screen has finished and has no window left for a dialog.
			if (!isFinishing())
				showDialog(dialogId);
		}
	}

	/**
	 * Refresh observer: its errors inherit the rollback to the onStart snapshot, and its success
	 * refreshes the fields and controls without the confirmation dialog.
	 */
	private class RefreshUserObserver extends UpdateUserObserver {
		private RefreshUserObserver() {
			super();
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			setAllButtonsEnabled(true);
			resetEditTexts();
			changeText(false);
		}
	}
}
