/*
 * Runs a tabbed screen for online challenges with four tabs, whose contents are built lazily by
 * tab content factories. Switching to the open or history tab clears both lists, shows a loading
 * text and asks the shared challenges controller for data; ChallengesObserver then builds an
 * adapter for whichever tab is current when the response arrives. The player's balance is fetched
 * through RefreshUserObserver at creation, after each list response and after a submission, then
 * written into the balance text. When started with the SUBMITCHALLENGE extra, onCreate submits the
 * game result as the contender score of the manager's current challenge and shows a result dialog,
 * which ChallengeSubmitObserver follows with a success or error dialog.
 */
package com.nordano.tossit.preview.scoreloop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordano.tossit.preview.common.stage.GameLevels;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.scoreloop.utils.ExecutableItem;
import com.nordano.tossit.scoreloop.utils.MoneyFormatter;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.ChallengesController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.List;
import java.util.Map;

/**
 * Shows the various Challenges related stuff wrapped together in a tab.
 * We have tabs for:
 * - New challenges
 * - Open challenges
 * - History of challenges
 * - Help
 */

public class ChallengesActivity extends BaseActivity {
	static final String EXSTRA_HIGH_SCORES_SELECTION_MODE = "HIGH_SCORES_SELECTION_MODE";
	enum NewChallengeModes {
		NONE, OPEN, DIRECT, EMAIL
	}
	static final int DEFAULT_SCORE_VALUE = 0;
	/**
	 * Holds the last submitted game result, copied from the TI_GAME_RESULT entry by
	 * submitChallenge.
	 */
	protected int scoreResult;
	/**
	 * Stays false until the first onResume has run, so restoreTab leaves the tab host's own
	 * selection alone on the first resume and reselects lastTab on later ones.
	 */
	private boolean initialized;
	/**
	 * Written at the end of every tabChanged call and read back by restoreTab when the activity
	 * resumes.
	 */
	private Tabs lastTab;
	private TabHost tabHost;
	private TextView helpView;
	/**
	 * The loading texts and list views are set only when a tab's content factory runs, so they
	 * stay null until that tab has been built; every use checks for null.
	 */
	private TextView loadingOpen;
	private TextView loadingHistory;
	private ListView openListView;
	private ListView historyListView;
	
	/**
	 * Built in onCreate before showDialog so that createChallengeResultDialog can put it into the
	 * result dialog.
	 */
	private String dialogMessage;

	enum Tabs {
		HISTORY, NEW, OPEN, HELP
	}

	/**
	 * Passed to the manager with every list request, so each open or history response comes back
	 * to this activity.
	 */
	private ChallengesObserver observer;
	private RefreshUserObserver refreshUserObserver;

	/**
	 * Cleans the ListViews by removing adapters from them. This is done because
	 * the refresh takes long and in the meantime the old results should not be
	 * shown/
	 */
	private void clearListViews() {
		// Either list may not exist yet if its tab was never opened.
		if (openListView != null) {
			openListView.setAdapter(null);
		}
		if (historyListView != null) {
			historyListView.setAdapter(null);
		}
	}
	
	private ChallengesController getChallengesController() {
		// Each call passes the same observer, so the response to any request made through the
		// returned controller goes to ChallengesObserver.
		return ScoreloopManager.getChallengesController(observer);
	}

	private View initHistoryChallengesLayout() {
		final View layout = getLayoutInflater().inflate(R.layout.sl_challenges_history_list, null);
		// Kept in fields so ChallengesObserver can fill the list and hide the loading text once
		// the history arrives.
		historyListView = (ListView) layout.findViewById(R.id.challenges_list);
		loadingHistory = (TextView) layout.findViewById(R.id.loading_text);
		return layout;
	}

	private View initNewChallengeLayout() {
		final View layout = getLayoutInflater().inflate(R.layout.sl_menu, null);
		
		
		// The first item starts OpenChallengeActivity directly; the second runs the listener below
		// before starting DirectChallengeActivity.
		initMenu(new ExecutableItem[] {

			new ExecutableItem(R.string.challenge_new_menu_item_open, OpenChallengeActivity.class),

			new ExecutableItem(R.string.challenge_new_menu_item_direct, new View.OnClickListener() {

		          public void onClick(View view) {

				// Clearing the contender and the possible opponent means DirectChallengeActivity
				// starts with no player chosen from an earlier visit.
				Challenge currentChallenge = ScoreloopManager.getCurrentChallenge();
				if ( currentChallenge != null ) {
					// Unset any previous selected challenge and any
					// possible opponent
					currentChallenge.setContender(null);
				}
				
				ScoreloopManager.setPossibleOpponent(null);
				
				Intent i = new Intent(view.getContext(), DirectChallengeActivity.class);
				startActivity(i);				
		          }
		
		})}, layout);

		return layout;
	}

	private View initOpenChallengesLayout() {
		final View layout = getLayoutInflater().inflate(R.layout.sl_challenges_open_list, null);
		openListView = (ListView) layout.findViewById(R.id.challenges_list);
		// Tapping a row goes to OnOpenChallengeClickListener, which checks the player against the
		// tapped challenge before starting the acceptance screen.
		openListView.setOnItemClickListener(new OnOpenChallengeClickListener());
		loadingOpen = (TextView) layout.findViewById(R.id.loading_text);
		return layout;
	}

	private View initHelpLayout() {
		final View layout = getLayoutInflater().inflate(R.layout.sl_challenges_help, null);
		return layout;
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost that is looked up by id must be set up before any tab is added.
		tabHost.setup();

		// The listener is registered before the tabs are added, so the tab host's first selection
		// also runs tabChanged.
		tabHost.setOnTabChangedListener(new android.widget.TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabChanged();
			}
		});

		// Each tab's tag is the name of a Tabs constant, because tabChanged turns the tag back
		// into the enum with valueOf.
		initTab(tabHost, Tabs.NEW.name(), new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return initNewChallengeLayout();
			}
		}, R.string.challenge_tab_new);

		initTab(tabHost, Tabs.OPEN.name(), new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return initOpenChallengesLayout();
			}
		}, R.string.challenge_tab_open);

		initTab(tabHost, Tabs.HISTORY.name(), new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return initHistoryChallengesLayout();
			}
		}, R.string.challenge_tab_history);

		initTab(tabHost, Tabs.HELP.name(), new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return initHelpLayout();
			}
		}, R.string.challenge_tab_help);
	}

	private boolean isCurrentTabHistory() {
		// Used by ChallengesObserver to decide which list a response belongs to.
		return tabHost.getCurrentTabTag().equals(Tabs.HISTORY.name());
	}

	private boolean isCurrentTabOpen() {
		return tabHost.getCurrentTabTag().equals(Tabs.OPEN.name());
	}

	private void onTabHistory() {
		// The old rows are removed first so they are not shown while the request runs; the adapter
		// constructor hides the loading text again.
		clearListViews();
		if (loadingHistory != null) {
			loadingHistory.setVisibility(View.VISIBLE);
		}
		// The request is asynchronous; the history list is set in ChallengesObserver when the
		// response arrives.
		getChallengesController().requestChallengeHistory();
	}

	private void onTabOpen() {
		clearListViews();
		if (loadingOpen != null) {
			loadingOpen.setVisibility(View.VISIBLE);
		}
		
		// Same flow as onTabHistory, but the response fills the open list.
		getChallengesController().requestOpenChallenges();
	}

	/**
	 * The new-challenge tab holds only a menu, so nothing has to be loaded when it is shown.
	 */
	private void onTabNew() {
	}

	private void restoreTab() {
		if (initialized) {
			// Selecting the tab that is already current does not fire the change listener, so
			// tabChanged is called directly to reload that tab's list after the activity resumes.
			tabHost.setCurrentTabByTag(lastTab.name());
			tabChanged();
		}
	}

	private void tabChanged() {
		// Works only because every tag was made from a Tabs name in initTabs.
		final Tabs currentTab = Tabs.valueOf(tabHost.getCurrentTabTag());
		
		switch (currentTab) {
			case HISTORY:
				onTabHistory();
				break;
				
			case NEW:
				onTabNew();
				break;
			
			case OPEN:
				onTabOpen();
				break;
				
			case HELP:
				// The help tab shows static text and makes no request.
				break;
				
			default:
				throw new IllegalStateException("Unhandled tab tag: " + currentTab.name()); 
		}
		
		lastTab = currentTab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initTabs and setBalanceText look up views by id.
		setContentView(R.layout.sl_challenges);
		showAdsense();
		// Both observers are created before updateBalance and initTabs, since each of those passes
		// one of them to the manager.
		observer = new ChallengesObserver();
		refreshUserObserver = new RefreshUserObserver();

		// Show the logged in user's balance
		updateBalance();

		// Initialize the available tabs
		initTabs();

		// Check the intent extras to see if this is part of a challenge game.
		boolean submitChallenge = false;
		// Without extras, or without the key, the flag stays false and the screen opens as a plain
		// challenge list.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			submitChallenge = bundle.getBoolean("SUBMITCHALLENGE"); 
		}
		if (submitChallenge) {	
			User user = ScoreloopManager.getSession().getUser();			
			// The result context must hold an Integer under TI_GAME_RESULT; a missing entry would
			// make the unboxing throw a NullPointerException.
			Map<String, Object> context = extractResultContext(getIntent());
			int result = (Integer) context.get("TI_GAME_RESULT");
			// For login player1 and result 120 the message reads "Name: player1 " and, on a second
			// line, "Score: 120".
			dialogMessage = 
				"Name: " + user.getLogin() + " " +
				"\nScore: " + Integer.toString(result);
			// The upload starts before the dialog is shown, so the result dialog is on screen
			// while the request runs.
			submitChallenge(context);
			// challenge result dialog
			showDialog(DIALOG_CHALLENGE_RESULT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * restore the lastTab only if there was a tab selected before, i.e. we
		 * are not in initial state. Also, see the initialized flag
		 */
		restoreTab();
		
		// Set after restoreTab so the very first resume skips the restore.
		initialized = true;

	}
	
	protected void submitChallenge(Map<String, Object> context) {
		scoreResult = (Integer) context.get("TI_GAME_RESULT");
		ChallengeSubmitObserver challengeSubmitObserver = new ChallengeSubmitObserver();
		// The score carries the result as a double together with the whole result context and the
		// session user.
		Score score = new Score(Double.valueOf(scoreResult), context, ScoreloopManager.getSession().getUser());
		Challenge currentChallenge = ScoreloopManager.getCurrentChallenge();
		// The manager must hold a current challenge at this point; its contender score is what
		// gets uploaded.
		currentChallenge.setContenderScore(score);
		ChallengeController c = ScoreloopManager.getChallengeController(challengeSubmitObserver);
		c.setChallenge(currentChallenge);
		// Both challenge flags in Settings are cleared before the request is sent, so they end up
		// reset whether the upload succeeds or fails.
		Settings.CHALLENGE_ACCEPTED = false;
		Settings.CHALLENGE_MODE = false;
		// The outcome is reported to ChallengeSubmitObserver, which shows the matching dialog.
		c.submitChallenge();
	}

	@Override
	protected Dialog createChallengeResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dialogMessage)
		       .setCancelable(true)
		       .setPositiveButton("Close", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Closing the dialog refreshes the balance, and removing it makes the next
		        	   // showDialog build a new dialog with the current dialogMessage.
		        	   ScoreloopManager.getUserController(refreshUserObserver).updateUser();
		               dialog.cancel();
		               removeDialog(DIALOG_CHALLENGE_RESULT);
		           }
		       });    
		Dialog d = builder.create();
		// The title feature has to be requested before the dialog is shown, which is why this
		// follows create and not show.
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		d.setCanceledOnTouchOutside(true);
		return d;
	}
	
	@Override
	protected Dialog createSubmitSuccessfullDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.successfull_submission)
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		               // Removed rather than only cancelled, so the next submission builds the
		               // dialog again.
		               removeDialog(DIALOG_SUBMISSION_SUCCESSFULL);
		           }
		       });    
		Dialog d = builder.create();
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		d.setCanceledOnTouchOutside(true);
		return d;
	}
	
	/**
	 * Every callback hides the progress indicator before showing its dialog, so none of them
	 * leaves the indicator running.
	 */
	private class ChallengeSubmitObserver implements ChallengeControllerObserver {

		@Override
		public void onCannotAcceptChallenge(ChallengeController challengeController) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE);
		}

		@Override
		public void onCannotRejectChallenge(ChallengeController challengeController) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_CANNOT_REJECT_CHALLENGE);
		}

		@Override
		public void onInsufficientBalance(ChallengeController challengeController) {
			hideProgressIndicator();
			showDialog(DIALOG_ERROR_INSUFFICIENT_BALANCE);
		}

		@Override
		public void requestControllerDidFail(RequestController requestController, Exception exception) {
			hideProgressIndicator();
			// A cancelled request ends quietly; only real failures show the upload error.
			if (!isRequestCancellation(exception)) {
				showDialog(DIALOG_ERROR_CHALLENGE_UPLOAD);
			}
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			// Closes the result dialog opened in onCreate before the success dialog 14 is shown; the
			// player may have closed and removed it already.
			removeDialog(DIALOG_CHALLENGE_RESULT);			
			// The balance is fetched again because a submitted challenge can change it on the
			// server.
			updateBalance();
			hideProgressIndicator();
			showDialog(DIALOG_SUBMISSION_SUCCESSFULL);
		}

	}
	
	/**
	 * The request is asynchronous; the balance text is written in RefreshUserObserver once the
	 * user data arrives.
	 */
	private void updateBalance() {				
		ScoreloopManager.getUserController(refreshUserObserver).updateUser();
	}
	
	private void setBalanceText() {
		User user = ScoreloopManager.getSession().getUser();
		String balanceString = MoneyFormatter.format(user.getBalance(), this);
		TextView balanceView = (TextView) findViewById(R.id.new_challenge_balance);
		// The formatted amount is inserted into the new_challenge_balance string resource, which
		// must contain a single string placeholder.
		balanceView.setText(String.format(getString(R.string.new_challenge_balance), balanceString));
	}

	private class OpenChallengeViewAdapter extends ArrayAdapter<Challenge> {

		/**
		 * The adapter is built only after the open challenges have arrived, so hiding the loading
		 * text here marks the end of the load.
		 */
		public OpenChallengeViewAdapter(Context context, int textViewResourceId, List<Challenge> objects) {
			super(context, textViewResourceId, objects);
			if ( loadingOpen  != null ) {
				loadingOpen.setVisibility(View.GONE);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled row is reused as it is, so every field is set again below for the new
			// challenge.
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.sl_challenges_open_list_item, null);
			}

			TextView name = (TextView) v.findViewById(R.id.name);

			ImageView challengelvlicon = (ImageView) v.findViewById(R.id.challengelvlicon);

			TextView stake = (TextView) v.findViewById(R.id.stake);

			Challenge challenge = getItem(position);

			// Only show level icons
			if(challenge.getMode().intValue() < 6) {
				// a recycled row may have been hidden for a challenge of a later level
				v.setVisibility(View.VISIBLE);
				name.setText(challenge.getContender().getLogin());
				
				stake.setText(MoneyFormatter.format(challenge.getStake(), ChallengesActivity.this));
				
				// The icon id is the challenge mode plus one, so mode 0 shows the icon for id 1.
				challengelvlicon.setImageResource(GameLevels.getIconbyId(challenge.getMode().intValue() + 1));
				challengelvlicon.setAdjustViewBounds(true);
				// With adjusted view bounds the icon keeps its aspect ratio within at most 40 by
				// 40 pixels.
				challengelvlicon.setMaxHeight(40);
				challengelvlicon.setMaxWidth(40);
				
			} else {
				// Rows with a mode of 6 or more stay in the adapter but are hidden.
				v.setVisibility(View.GONE);
			}

			return v;

		}
	}

	private class HistoryChallengeViewAdapter extends ArrayAdapter<Challenge> {

		public HistoryChallengeViewAdapter(Context context, int textViewResourceId, List<Challenge> objects) {
			super(context, textViewResourceId, objects);
			// Hides the history loading text once the data has arrived, as the open adapter does
			// for its own list.
			if ( loadingHistory != null ) {
				loadingHistory.setVisibility(View.GONE);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			if (rowView == null) {
				LayoutInflater vi = getLayoutInflater();
				rowView = vi.inflate(R.layout.sl_challenges_history_list_item, null);
			}

			Challenge challenge = getItem(position);
			
			ImageView challengelvlicon = (ImageView) rowView.findViewById(R.id.challengelvlicon);
			
			// Same mode-plus-one icon mapping as the open list, but with no limit on the mode
			// here.
			challengelvlicon.setImageResource(GameLevels.getIconbyId(challenge.getMode().intValue() + 1));
			challengelvlicon.setAdjustViewBounds(true);
			challengelvlicon.setMaxHeight(40);
			challengelvlicon.setMaxWidth(40);
			
			setUsernameForRow(rowView, challenge);
			setStakeTextForRow(rowView, challenge);
			setStatusTextForRow(rowView, challenge);

			return rowView;
		}

		private void setStakeTextForRow(View rowView, Challenge challenge) {
			TextView stake = (TextView) rowView.findViewById(R.id.stake);
			stake.setText(MoneyFormatter.format(challenge.getStake(), ChallengesActivity.this));
		}

		/**
		 * Sets the challenge status text (Pending, Lost, Won, Rejected..)
		 * 
		 * @param rowView
		 * @param challenge
		 */
		private void setStatusTextForRow(View rowView, Challenge challenge) {
			TextView status = (TextView) rowView.findViewById(R.id.status);

			// Later checks override earlier ones, so a complete challenge always shows won or
			// lost, even if another flag is also set.
			String statusString = getString(R.string.challenge_other_cap);

			if (challenge.isOpen()) {
				statusString = getString(R.string.challenge_pending_cap);
			}
			if (challenge.isAssigned()) {
				statusString = getString(R.string.challenge_pending_cap);
			}
			if (challenge.isRejected()) {
				statusString = getString(R.string.challenge_rejected_cap);
			}
			if (challenge.isComplete()) {
				// Won or lost is judged from the session user's point of view.
				if (challenge.isWinner(ScoreloopManager.getSession().getUser())) {
					statusString = getString(R.string.won_cap);
				} else {
					statusString = getString(R.string.lost_cap);
				}
			}

			status.setText(statusString);
		}

		/**
		 * Sets the other player username in my challenge history. Sets the
		 * username on the text view with the id name which must be present in
		 * rowView
		 * 
		 * @param rowView
		 * @param challenge
		 */
		private void setUsernameForRow(View rowView, Challenge challenge) {
			TextView name = (TextView) rowView.findViewById(R.id.name);
			String otherName = getString(R.string.challenge_invalid_cap);
			User contender = challenge.getContender();
			User contestant = challenge.getContestant();
			User me = ScoreloopManager.getSession().getUser();

			if (contestant == null) {
				otherName = getString(R.string.challenge_anyone_cap);
			}

			// Each equals check is made on the session user, so a null contender or contestant
			// simply fails to match and the default text stays.
			if (me.equals(contender)) {
				if (contestant != null) {
					otherName = contestant.getLogin();
				}
			}

			if (me.equals(contestant)) {
				if (contender != null) {
					otherName = contender.getLogin();
				}
			}

			name.setText(otherName);
		}
	}

	private class ChallengesObserver implements RequestControllerObserver {

		@Override
		public void requestControllerDidFail(RequestController requestController, Exception exception) {
			hideProgressIndicator();
			if (!isRequestCancellation(exception)) {
				showDialog(DIALOG_ERROR_NETWORK);
			}
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController requestController) {
			// Every list response also refreshes the balance, since the server state may have
			// changed.
			updateBalance();
			/**
			 * The user state might have changed at the server end. Also
			 * refresh the ui state to reflect this change.
			 */

			if (isCurrentTabOpen() && openListView != null) {

				OpenChallengeViewAdapter openAdapter = new OpenChallengeViewAdapter(ChallengesActivity.this,
						R.layout.sl_challenges_open_list, getChallengesController().getChallenges());

				openListView.setAdapter(openAdapter);
			} else if (isCurrentTabHistory() && historyListView != null) {

				HistoryChallengeViewAdapter adapter = new HistoryChallengeViewAdapter(ChallengesActivity.this,
						R.layout.sl_challenges_history_list, getChallengesController().getChallenges());

				historyListView.setAdapter(adapter);
			}
		}
	}

	private class OnOpenChallengeClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			Challenge tappedChallenge = (Challenge) adapter.getItemAtPosition(position);

			assert tappedChallenge != null;
			assert tappedChallenge.getContender() != null;

			User currentUser = ScoreloopManager.getSession().getUser();
			User possibleContender = tappedChallenge.getContender();

			// A player cannot take up their own challenge, and the balance must be at least the
			// stake; a balance equal to the stake passes.
			if (possibleContender.equals(currentUser)) {
				showDialog(DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF);
			} else if (currentUser.getBalance().compareTo(tappedChallenge.getStake()) < 0) {
				showDialog(DIALOG_ERROR_INSUFFICIENT_BALANCE);
			} else {
				/**
				 * Set contestant as my currentUser and contender as the
				 * initiating user of this challenge
				 */
				tappedChallenge.setContestant(currentUser);
				tappedChallenge.setContender(possibleContender);

				Intent confirmationScreen = new Intent(ChallengesActivity.this, ChallengeAcceptanceActivity.class);

				ScoreloopManager.setCurrentChallenge(tappedChallenge);

				startActivity(confirmationScreen);
			}
		}
	}

	private class RefreshUserObserver implements UserControllerObserver {

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			// Writes the balance of the freshly fetched session user into the text view.
			setBalanceText();
			hideProgressIndicator();
		}

		@Override
		public void onEmailAlreadyTaken(UserController uc) {
		}

		@Override
		public void onEmailInvalidFormat(UserController uc) {
		}

		@Override
		public void onUsernameAlreadyTaken(UserController uc) {
		}

		@Override
		public void requestControllerDidFail(RequestController rc, Exception excptn) {
			// A failed refresh only stops the indicator and keeps the last balance text.
			hideProgressIndicator();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {          
        // simple option groups
        menu.add(0, MENU_MENU, 0, "Main menu").setIcon(R.drawable.menu_ic_main_menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_MENU: {
			// Both challenge flags are cleared before leaving, so the game starts outside
			// challenge mode.
			Settings.CHALLENGE_MODE = false; 
			Settings.CHALLENGE_ACCEPTED = false; 
			// call "Garbage Collector"
			System.gc();
 
			Intent i = new Intent(this, PlayGameActivity.class);        	
        	startActivity(i);
        	
            if(this != null) {
            	// Finishing the activity stops the back key from returning to the challenges
            	// screen.
            	finish();
            }
        	
            return true;
        }
        default:
            return false;
        }       
    }	

}
