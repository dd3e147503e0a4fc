/*
 * Shows a paged Scoreloop high-score list for one level, chosen in a level gallery, and for a
 * search list chosen in the options menu (global, country or last 24 hours). Every page load goes
 * through the ScoresController that ScoreloopManager returns for this activity's
 * ScoreRequestObserver. loadingMode acts as a gate: loadRange starts a load only when it is OFF,
 * and the observer's response handler fills the list, re-enables the paging buttons and sets it
 * back to OFF. Tapping a row either picks an opponent for a direct challenge or opens the
 * challenge or profile screens, depending on the selection mode passed in the intent. When the
 * intent asks for it, onCreate also submits a score for the current level.
 */
package com.nordano.tossit.preview.scoreloop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.nordano.tossit.graphics.LevelsGalleryAdapter;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoresActivity extends BaseActivity {

	/**
	 * Tells the response handler what the running load is for: OFF means none is running, ME asks
	 * it to scroll to the user's row, OTHER is any other page load.
	 */
	enum LoadingMode {
		OFF, INITIAL, ME, OTHER
	}

	private final static int FIXED_OFFSET = 3;

	private static final int MENU_MENU = 0;
	/**
	 * Each page holds 25 scores, and a new level or search list starts again at the first one
	 * (position 0).
	 */
	private static final int RANGE_LENGTH = 25;
	private static final int RANGE_POSITION = 0;

	/**
	 * Menu item ids: Menu.FIRST is 1, so global, country and today are 1, 2 and 3, the same
	 * numbers selectMode takes for them, and none clash with MENU_MENU's 0.
	 */
	private static final int SHOW_COUNTRY = Menu.FIRST + 1;

	private static final int SHOW_GLOBAL = Menu.FIRST;

	private static final int SHOW_H24 = Menu.FIRST + 2;
	private ListView highScoresListView;
	private boolean initialized;
	/**
	 * One-based level of the last list requested through loadScoreList; the response handler uses
	 * it to move the gallery back to that level.
	 */
	private int lastLoadedLevelId;
	private int levelId;
	private Gallery levelsGallery;
	private LoadingMode loadingMode;
	private TextView loadingScoreText;
	private Button meButton;
	private Button nextRangeButton;

	private ScoreRequestObserver observer;

	private Button prevRangeButton;
	private RefreshUserObserver refreshUserObserver;
	private ScoreSubmitObserver scoreSubmitObserver;
	private UpdateUserObserver updateUserObserver;
	/**
	 * Gallery position last tapped, -1 before any tap; with sentByClick it lets a tap load only
	 * once the gallery has reached the tapped item.
	 */
	private int clickedItem = -1;
	private boolean sentByClick = false;
	/**
	 * Current search list: 1 global, 2 country, 3 last 24 hours, as set by selectMode.
	 */
	private int CURRENT_MODE = 1;

	// Keeps a few rows above the user's entry visible when scrolling to it.
	private int calculateUserScorePosition(final int userRank) {
		// For example index 10 gives 7, so three rows show above the user's; indexes 0 to 2 give
		// 0.
		return userRank < FIXED_OFFSET ? RANGE_POSITION : (userRank - FIXED_OFFSET);
	}

	private void correctRangeButtonsState(final boolean haveFinishedLoading) {
		// Each direction is enabled only after a load has finished and only if the controller
		// reports a page that way.
		this.prevRangeButton.setEnabled(haveFinishedLoading && this.getScoresController().hasPreviousRange());
		this.nextRangeButton.setEnabled(haveFinishedLoading && this.getScoresController().hasNextRange());
	}

	private ScoresController getScoresController() {
		// Fetched for this observer each time, so every load's result reaches
		// ScoreRequestObserver.
		return ScoreloopManager.getScoresController(this.observer);
	}

	private void initListView() {
		this.highScoresListView = (ListView) findViewById(R.id.list_view);

		// Without the extra the mode is NONE and rows open the challenge flow; DIRECT, as sent by
		// DirectChallengeActivity's choose-opponent button, makes a tap pick the opponent instead.
		final int selectionMode = (getIntent().getIntExtra("HIGH_SCORES_SELECTION_MODE", ChallengesActivity.NewChallengeModes.NONE.ordinal()));
		final AdapterView.OnItemClickListener listener = selectionMode == ChallengesActivity.NewChallengeModes.DIRECT.ordinal() ? new SelectOpponentOnClickListener()
				: new ChallengeUserOnClickListener();
		this.highScoresListView.setOnItemClickListener(listener);
	}

	private void initRangeButtons() {
		this.prevRangeButton = (Button) findViewById(R.id.btn_load_prev);
		this.prevRangeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Paging calls the controller directly rather than through loadRange, so
				// loadingMode stays as it is and the response treats the page as an ordinary load.
				HighScoresActivity.this.getScoresController().loadPreviousRange();
			}
		});

		this.nextRangeButton = (Button) findViewById(R.id.btn_load_next);
		this.nextRangeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				HighScoresActivity.this.getScoresController().loadNextRange();
			}
		});

		this.meButton = (Button) findViewById(R.id.btn_show_me);
		this.meButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Set before the request so the response scrolls to the user's row, or reports
				// that the user is not on the list.
				HighScoresActivity.this.loadingMode = LoadingMode.ME;
				HighScoresActivity.this.getScoresController().loadRangeForUser(ScoreloopManager.getSession().getUser());
			}
		});
	}

	private void loadRange(final LoadingMode loadingMode, final ScoresController scoresController) {
		// Ignored until onCreate has finished its setup, and while another load is running.
		if (this.initialized && (this.loadingMode == LoadingMode.OFF)) {
			this.loadingMode = loadingMode;

			if (meButton != null && nextRangeButton != null && prevRangeButton != null) {
				correctRangeButtonsState(false);
				this.meButton.setEnabled(false);
			}

			if (this.loadingScoreText != null) {
				this.loadingScoreText.setVisibility(View.VISIBLE);
			}

			// Clears the rows so the old page is not shown while the new one loads.
			this.highScoresListView.setAdapter(null);
			scoresController.loadRange();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_highscores);
		showAdsense();
		initListView();
		loadingScoreText = (TextView) findViewById(R.id.loading_text);
		// Settings.level is one-based; the gallery and the controller get it minus one.
		levelId = Settings.level;
		final int gameMode = levelId - 1;
		this.observer = new ScoreRequestObserver();
		this.loadingMode = LoadingMode.OFF;
		final ScoresController scoresController = getScoresController();
		scoresController.setMode(gameMode);
		String scoreMode = "Global High Score List";
		final TextView modeText = (TextView) findViewById(R.id.score_mode_text);
		modeText.setText(scoreMode);
		initSelection();
		// The gallery has levels 1 to 6 only: a game left on level 7, 8 or 9 selects the last one.
		levelsGallery.setSelection(Math.min(gameMode, levelsGallery.getCount() - 1));
		initRangeButtons();
		// Set only after the gallery, controller and buttons exist, so loadRange starts nothing
		// before this point.
		this.initialized = true;

		requestUserInfo();
		boolean submit = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			submit = extras.getBoolean("SUBMIT");
		}
		// Submits only when the SUBMIT extra is true, which also means extras is non-null for the
		// reads below; the score is HIGHESTSTREAK, 0 if absent, tagged with the current game mode
		// and sent as a Double.
		if (submit) {
			this.scoreSubmitObserver = new ScoreSubmitObserver();
			int score = extras.getInt("HIGHESTSTREAK", 0);
			Map<String, Object> scoreContext = new HashMap<String, Object>();
			scoreContext.put("SLContextKeyMode", gameMode);
			final ScoreController scoreController = getScoreController();
			scoreController.submitScoreResult(new Double(score), scoreContext);
		}
	}

	private void initSelection() {
		levelsGallery = (Gallery) findViewById(R.id.levels_gallery);
		levelsGallery.setSpacing(5);
		levelsGallery.setAdapter(new LevelsGalleryAdapter(this));
		levelsGallery.setCallbackDuringFling(false);

		levelsGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tap so the selection handler can tell a tap from a scroll.
				clickedItem = position;
				// A tap on the level already selected brings no selection change to wait for.
				sentByClick = position != levelsGallery.getSelectedItemPosition();
			}
		});
		levelsGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// A tap on a new level loads only when the selection reaches the tapped position,
				// then clears the flag; while the flag is set, selections passed on the way are
				// ignored. With no tap pending, every selected item loads its level.
				if (view.isSelected() && position == clickedItem && sentByClick) {
					levelId = position + 1;
					sentByClick = false;
					loadScoreList(levelId);
				} else if (view.isSelected() && !sentByClick) {
					levelId = position + 1;
					loadScoreList(levelId);
				}
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	private void loadScoreList(int levelId) {
		// A pick while a list loads is dropped as loadRange would drop it, and the loaded list's
		// response brings the gallery back to its level.
		if (this.loadingMode != LoadingMode.OFF) {
			return;
		}
		final ScoresController scoresController = getScoresController();
		// The zero-based level goes through offsetToGameMode before it becomes the controller's
		// mode, and the range goes back to the first page.
		final int gameMode = ScoreloopManager.offsetToGameMode(levelId - 1);
		scoresController.setMode(gameMode);
		scoresController.setRange(new Range(RANGE_POSITION, RANGE_LENGTH));
		// Stored before the load so the response can realign the gallery with the level it shows.
		lastLoadedLevelId = levelId;
		loadRange(LoadingMode.OTHER, scoresController);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private ScoreController getScoreController() {
		return ScoreloopManager.getScoreController(this.scoreSubmitObserver);
	}

	protected UserController getUserUpdateController() {
		return ScoreloopManager.getUserController(this.updateUserObserver);
	}

	protected UserController getUserRefreshController() {
		return ScoreloopManager.getUserController(this.refreshUserObserver);
	}

	@Override
	public void onUserInfoFetched() {
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(Menu.NONE, SHOW_GLOBAL, 1, "Global scores").setIcon(R.drawable.menu_ic_top_scores_global);
		menu.add(Menu.NONE, SHOW_COUNTRY, 2, "Country scores").setIcon(R.drawable.menu_ic_top_scores_country);
		menu.add(Menu.NONE, SHOW_H24, 3, "Today scores").setIcon(R.drawable.menu_ic_top_scores_24h);
		// Main menu sits in group 1, apart from the three score lists in the default group.
		menu.add(1, MENU_MENU, 4, "Main menu").setIcon(R.drawable.menu_ic_main_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_MENU:
			showMainMenu();
			break;

		case SHOW_COUNTRY:
			selectMode(2);
			break;

		case SHOW_GLOBAL:
			selectMode(1);
			break;
		case SHOW_H24:
			selectMode(3);
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	private void showMainMenu() {
		// Leaving for the game screen clears both challenge flags first, then finishes this
		// activity.
		Settings.CHALLENGE_MODE = false;
		Settings.CHALLENGE_ACCEPTED = false;
		System.gc();
		Intent i = new Intent(this, PlayGameActivity.class);
		this.startActivity(i);
		if (this != null) {
			this.finish();
		}
	}

	private void selectMode(final int searchMode) {
		// The default list stays only for a mode other than 1, 2 or 3, which the menu never
		// passes.
		SearchList searchList = SearchList.defaultScoreSearchList();
		switch (searchMode) {
		case 1:
			CURRENT_MODE = 1;
			searchList = SearchList.globalScoreSearchList();
			break;
		case 2:
			CURRENT_MODE = 2;
			searchList = SearchList.userCountryScoreSearchList();
			break;
		case 3:
			CURRENT_MODE = 3;
			searchList = SearchList.twentyFourHourScoreSearchList();
			break;
		}
		// The header shows the chosen list's name in place of the fixed text set in onCreate.
		String scoreMode = searchList.getName();
		final TextView modeText = (TextView) findViewById(R.id.score_mode_text);
		modeText.setText(scoreMode);
		final ScoresController scoresController = getScoresController();
		// The level mode set earlier stays on the controller; only the search list and the
		// first-page range change.
		scoresController.setSearchList(searchList);
		scoresController.setRange(new Range(RANGE_POSITION, RANGE_LENGTH));
		loadRange(LoadingMode.OTHER, scoresController);

	}

	private class RefreshUserObserver extends UpdateUserObserver {

		@Override
		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			hideProgressIndicator();
		}
	}

	private class ScoreRequestObserver implements RequestControllerObserver {

		public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
			hideProgressIndicator();
			// A cancelled request leaves loadingMode as it was, and loadRange keeps ignoring calls
			// until something resets it to OFF. Any other failure resets it to OFF, is told and
			// gives the controls back.
			if (!isRequestCancellation(exception)) {
				HighScoresActivity.this.loadingMode = LoadingMode.OFF;
				HighScoresActivity.this.loadingScoreText.setVisibility(View.GONE);
				correctRangeButtonsState(true);
				HighScoresActivity.this.meButton.setEnabled(true);
				showDialog(DIALOG_ERROR_NETWORK);
			}
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			if (HighScoresActivity.this.loadingScoreText != null) {
				HighScoresActivity.this.loadingScoreText.setVisibility(View.GONE);
			}
			// Reads the page from the same controller that ran the request.
			final List<Score> scores = ScoreloopManager.getScoresController(HighScoresActivity.this.observer).getScores();

			final ScoreViewAdapter adapter = new ScoreViewAdapter(HighScoresActivity.this, R.layout.sl_highscores, scores);
			HighScoresActivity.this.highScoresListView.setAdapter(adapter);

			if (!adapter.isEmpty()) {
				// Checks the first row on any non-empty page.
				HighScoresActivity.this.highScoresListView.setItemChecked(0, true);
			}

			correctRangeButtonsState(true);
			HighScoresActivity.this.meButton.setEnabled(true);

			// idx counts the rows before the current user's row; if the user is not on the page,
			// loginFound stays false and idx ends equal to the page size.
			int idx = 0;
			boolean loginFound = false;
			final User currentUser = ScoreloopManager.getSession().getUser();
			for (final Score score : scores) {
				if (!score.getUser().equals(currentUser)) {
					idx++;
				} else {
					loginFound = true;
					break;
				}
			}
			// Only a Me load acts on the search: the user at index 10 scrolls the list to row 7,
			// and a page without the user brings the not-on-list dialog.
			if (HighScoresActivity.this.loadingMode == LoadingMode.ME)
				if (loginFound) {
					final int position = calculateUserScorePosition(idx);
					HighScoresActivity.this.highScoresListView.setSelection(position);
				} else {
					showDialog(DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST);
				}
			// Reset after every response so loadRange accepts the next load.
			HighScoresActivity.this.loadingMode = LoadingMode.OFF;

			// For example, if level 2 was loading while the gallery was moved to position 4, the
			// gallery goes back to position 1.
			if (HighScoresActivity.this.levelsGallery != null
					&& HighScoresActivity.this.levelsGallery.getSelectedItemPosition() != HighScoresActivity.this.lastLoadedLevelId - 1) {
				HighScoresActivity.this.levelsGallery.setSelection(HighScoresActivity.this.lastLoadedLevelId - 1);
			}
		}
	}

	private class ScoreSubmitObserver implements RequestControllerObserver {

		public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
			hideProgressIndicator();
			if (!isRequestCancellation(anException)) {
				showDialog(DIALOG_ERROR_NETWORK);
			}
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			hideProgressIndicator();
		}
	}

	private class ScoreViewAdapter extends ArrayAdapter<Score> {

		public ScoreViewAdapter(final Context context, final int textViewResourceId, final List<Score> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.sl_highscores_list_item, null);
			}
			final Score score = getItem(position);

			// Ranks are absolute: with a loaded range starting at 25, row 0 shows rank 26.
			final int rangeStart = getScoresController().getLoadedRange().getLocation();

			final TextView scoreRank = (TextView) view.findViewById(R.id.score_rank);
			final TextView playerName = (TextView) view.findViewById(R.id.player_name);
			final TextView scoreInfo = (TextView) view.findViewById(R.id.score_info);

			scoreRank.setText("" + (rangeStart + position + 1), null);
			playerName.setText(score.getUser().getLogin(), null);
			scoreInfo.setText("" + score.getResult().intValue(), null);

			// The signed-in user's rows get the highlight colour and all others a transparent one,
			// so a recycled view never keeps the wrong colour.
			view.setBackgroundColor(score.getUser().equals(ScoreloopManager.getSession().getUser()) ? getResources()
					.getColor(R.color.default_highlight_background) : Color.TRANSPARENT);

			return view;
		}
	}

	private class UpdateUserObserver implements UserControllerObserver {

		/**
		 * Each account error closes the progress indicator and shows its own dialog through
		 * onError.
		 */
		public void onEmailAlreadyTaken(final UserController uController) {
			onError(DIALOG_ERROR_EMAIL_ALREADY_TAKEN);
		}

		public void onEmailInvalidFormat(final UserController uController) {
			onError(DIALOG_ERROR_INVALID_EMAIL_FORMAT);
		}

		public void onUsernameAlreadyTaken(final UserController uController) {
			onError(DIALOG_ERROR_NAME_ALREADY_TAKEN);
		}

		public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
			hideProgressIndicator();
			// A cancelled request only prints its stack trace; any other failure shows the network
			// dialog.
			if (isRequestCancellation(anException)) {
				anException.printStackTrace();
			} else {
				onError(DIALOG_ERROR_NETWORK);
			}
		}

		public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
			hideProgressIndicator();
		}

		private void onError(final int dialogId) {
			hideProgressIndicator();
			showDialog(dialogId);
		}
	}

	private final class ChallengeUserOnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
			final Score tappedScore = (Score) adapter.getItemAtPosition(position);
			assert null != tappedScore;
			final User opponent = tappedScore.getUser();
			final User currentUser = ScoreloopManager.getSession().getUser();
			// Tapping one's own row opens the profile; any other row stores that user as the
			// possible opponent, whose login HighScoresActionActivity then shows.
			if (opponent.equals(currentUser)) {
				final Intent intent = new Intent(HighScoresActivity.this, ProfileActivity.class);
				startActivity(intent);
			} else {
				ScoreloopManager.setPossibleOpponent(opponent);
				final Intent intent = new Intent(HighScoresActivity.this, HighScoresActionActivity.class);
				startActivity(intent);
			}
		}
	}

	private final class SelectOpponentOnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
			final Score tappedScore = (Score) adapter.getItemAtPosition(position);
			assert null != tappedScore;
			final User opponent = tappedScore.getUser();
			final User currentUser = ScoreloopManager.getSession().getUser();
			// Your own row only brings an error dialog; another row becomes the possible opponent
			// and opens DirectChallengeActivity, with this list left open beneath it.
			if (opponent.equals(currentUser)) {
				showDialog(DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF);
			} else {
				ScoreloopManager.setPossibleOpponent(opponent);
				final Intent intent = new Intent(HighScoresActivity.this, DirectChallengeActivity.class);
				startActivity(intent);
			}
		}
	}
}
