/*
 * Provides a shared base for the Scoreloop screens: a fullscreen untitled window, a
 * reference-counted progress dialog with a timed auto-hide, a set of numbered error and notice
 * dialogs, custom menu lists and tabs, spinners for game mode and score lists, optional ads and an
 * options menu back to the game. onCreate must run first, because it builds the progress dialog
 * that showProgressIndicator and hideProgressIndicator lock on, and the observer that
 * getUserInfoController hands to ScoreloopManager. User-controller callbacks arrive in
 * UserInfoObserver, which lowers the progress count and then either calls the onUserInfoFetched
 * hook or shows a dialog id through showDialog and onCreateDialog. onDestroy tears down the ad web
 * view, the timer and the dialog.
 */
package com.nordano.tossit.preview.scoreloop;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordano.adsense.ExtendedAdSenseSpec;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.scoreloop.utils.ExecutableItem;
import com.flurry.android.FlurryAgent;
import com.google.ads.GoogleAdView;
import com.scoreloop.client.android.core.controller.RequestCanceledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for all content activities.
 * 
 * 
 */
public abstract class BaseActivity extends ActivityGroup {

	/**
	 * Dialog ids passed to showDialog and turned into dialogs in onCreateDialog; they must stay
	 * distinct, since the activity keeps each created dialog under its id.
	 */
	static final int DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST = 1;
	static final int DIALOG_ERROR_REQUEST_CANCELLED = 2;
	static final int DIALOG_ERROR_NETWORK = 3;
	static final int DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF = 4;
	static final int DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE = 5;
	static final int DIALOG_ERROR_CANNOT_REJECT_CHALLENGE = 6;
	static final int DIALOG_ERROR_CHALLENGE_UPLOAD = 7;
	static final int DIALOG_ERROR_EMAIL_ALREADY_TAKEN = 8;
	static final int DIALOG_ERROR_INSUFFICIENT_BALANCE = 9;
	static final int DIALOG_ERROR_INVALID_EMAIL_FORMAT = 10;
	static final int DIALOG_ERROR_NAME_ALREADY_TAKEN = 11;
	static final int DIALOG_BUYFULLVERSION = 12;
	/**
	 * These two ids are built by the createChallengeResultDialog and createSubmitSuccessfullDialog
	 * hooks, which return null in this class, so a subclass that shows them supplies the dialog.
	 */
	static final int DIALOG_CHALLENGE_RESULT = 13;
	static final int DIALOG_SUBMISSION_SUCCESSFULL = 14;
	/**
	 * A success message, but built with the same plain message dialog as the errors.
	 */
	static final int DIALOG_UPDATEPROFILE_SUCCESSFULL = 15;
	
	
	/**
	 * Item id of the only options-menu entry, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	protected final int MENU_MENU = 0;
	
	private UserInfoObserver userInfoObserver;
	private ProgressDialog progressDialog;
	/**
	 * Count of showProgressIndicator calls not yet matched by hideProgressIndicator; for example,
	 * two shows and then one hide leave 1, so the dialog stays up until the second hide brings it
	 * to 0.
	 */
	private int progressCounter;

	private static final int DEFAULT_SEARCH_LISTS_SELECTION = 0;

	/**
	 * One-shot timer task that closes the progress dialog when no matching hide call closes it in
	 * time.
	 */
	private class IndicatorTask extends TimerTask {
		
		public IndicatorTask() {
			
		}
		
		/**
		 * This runs on the timer thread. It fires after 500 ms plus timeToWaitIndicator, about 5.5
		 * s in total, and has the UI thread hide the dialog whatever progressCounter holds. It does
		 * not reset the counter. Any exception, including an interrupt during the sleep, is
		 * swallowed.
		 */
		public void run() {
			try {
				Thread.sleep(timeToWaitIndicator);
				// The hide is posted to the UI thread because the dialog was created there and
				// Android views must not be touched from the timer thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.hide();
					}
				});
				// Cancelling lets this Timer's thread end after the task; the next
				// showProgressIndicator creates a fresh Timer.
				if (indicatiorTimer != null)
					indicatiorTimer.cancel();
			} catch (Exception e) {}
		}
	};
	
	private Timer indicatiorTimer;
	private IndicatorTask indicatorTask;
	/**
	 * Milliseconds the indicator task sleeps after its 500 ms schedule delay before hiding the
	 * dialog.
	 */
	private long timeToWaitIndicator = 5000;
	
	/**
	 * Specific extended adapter for the custom menu.
	 * 
	 */
	class MenuListAdapter extends ArrayAdapter<ExecutableItem> {

		/**
		 * The resource id goes to ArrayAdapter, but getView below inflates sl_menu_item itself, so
		 * list rows take their layout from there.
		 */
		public MenuListAdapter(Context context, int textViewResourceId, List<ExecutableItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, so a new view is inflated only when convertView is null, and the
			// label and click listener are set again on every call.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.sl_menu_item, null);
			}
			final ExecutableItem item = getItem(index);
			final TextView label = (TextView) view.findViewById(R.id.label);
			label.setText(item.getLabelId());
			// An item's own listener takes priority; without one, a click starts an activity of
			// the item's target class through menuItemOnClick.
			if (item.getListener() != null) {
				view.setOnClickListener(item.getListener());
			} else {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view1) {
						menuItemOnClick(item.getTargetClass());
					}
				});
			}
			return view;
		}
	}

	/**
	 * Implement the user info observer.
	 * 
	 * 
	 */
	private class UserInfoObserver implements UserControllerObserver {

		@Override
		public void requestControllerDidFail(RequestController requestController, Exception exception) {
			hideProgressIndicator();
			// isRequestCancellation already shows the cancellation dialog, so only other failures
			// get the network error dialog, while cancellations are just printed.
			if (!isRequestCancellation(exception)) {
				showDialog(DIALOG_ERROR_NETWORK);
			} else
				exception.printStackTrace();
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController requestController) {
			hideProgressIndicator();
			onUserInfoFetched();
		}

		@Override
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

		/**
		 * Shared by the three validation callbacks: lowers the progress count, then shows the
		 * matching error dialog.
		 */
		private void onError(int dialogId) {
			hideProgressIndicator();
			
			showDialog(dialogId);
		}
		
		
	};

	/**
	 * Empty hook run after a successful user-controller response; subclasses override it to act on
	 * the updated user.
	 */
	public void onUserInfoFetched() {
	}

	/**
	 * Builds a message-only dialog from a string resource that can be closed with back or with a
	 * touch outside it.
	 */
	private Dialog createErrorDialog(int stringId) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(stringId).setCancelable(true);
		final AlertDialog alert = builder.create();
		
		// The no-title feature is requested before the dialog is shown, since window features
		// cannot be requested once its content is set.
		alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alert.setCanceledOnTouchOutside(true);
		return alert;
	}
	
	protected Dialog createChallengeResultDialog() { return null; }
	protected Dialog createSubmitSuccessfullDialog() { return null; }
	
	
	/**
	 * Builds the full-version notice: GET opens the store listing through an ACTION_VIEW market
	 * URI, CANCEL cancels the dialog, and a touch outside also closes it.
	 */
	private Dialog createNoticeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.fullversion_notice_challenge)
		.setCancelable(false)
		.setPositiveButton("GET", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent pintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordano.tossit.full"));
				startActivity(pintent);
			}
		})
		.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		
		alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alert.setCanceledOnTouchOutside(true);
		
		return alert;
	}
	
	/**
	 * The adapter works over the given array through Arrays.asList, and each row is built by
	 * MenuListAdapter.getView.
	 */
	private void initMenuView(ListView menuView, ExecutableItem[] itemArray) {
		menuView.setAdapter(new MenuListAdapter(this, R.layout.sl_menu, Arrays.asList(itemArray)));
	}

	/**
	 * Creates the dialog that show and hide synchronize on, so it must exist before either is
	 * called; onCreate runs this first.
	 */
	private void initProgressIndicator() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		
		progressCounter = 0;
	}

	/**
	 * Sets the tab label from a string resource; the initTab overloads add the content and attach
	 * the tab.
	 */
	private TabHost.TabSpec initTabSpec(TabHost host, String tag, int indicatorId) {
		final TabHost.TabSpec result = host.newTabSpec(tag);
		
		result.setIndicator(getString(indicatorId));
		return result;
	}

	private void menuItemOnClick(Class<? extends Activity> targetClass) {
		startActivity(new Intent(this, targetClass));
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> extractResultContext(Intent intent) {
		return (Map<String, Object>) intent.getSerializableExtra("EXTRA_RESULT_CONTEXT_NAME");
	}

	protected UserController getUserInfoController() {
		// Each call asks ScoreloopManager for a controller bound to this activity's observer, so
		// responses come back through UserInfoObserver.
		return ScoreloopManager.getUserController(userInfoObserver);
	}

	/**
	 * Hide a progress indicator.
	 */
	protected void hideProgressIndicator() {
		// Locks on the same dialog as showProgressIndicator so the count change and the hide
		// happen together; the dialog hides only when the count moves exactly to zero.
		synchronized (progressDialog) {
			progressCounter--;
			if (progressCounter == 0) {
				progressDialog.hide();
			}
		}
		
		
	}

	/**
	 * Looks up the menu list in this activity's content; the overload below searches inside a
	 * given view instead.
	 */
	protected void initMenu(ExecutableItem[] itemArray) {
		initMenuView((ListView) findViewById(R.id.menu), itemArray);
	}

	protected void initMenu(ExecutableItem[] itemArray, View view) {
		initMenuView((ListView) view.findViewById(R.id.menu), itemArray);
	}

	protected void initTab(TabHost host, String tag, Intent intent, int indicatorId) {
		final TabHost.TabSpec tabSpec = initTabSpec(host, tag, indicatorId);
		
		tabSpec.setContent(intent);
		host.addTab(tabSpec);
	}

	protected void initTab(TabHost host, String tag, TabHost.TabContentFactory factory, int indicatorId) {
		final TabHost.TabSpec tabSpec = initTabSpec(host, tag, indicatorId);
		
		tabSpec.setContent(factory);
		host.addTab(tabSpec);
	}

	/**
	 * Treats null, and any value whose trimmed toString is empty, as empty; for example "  " gives
	 * true and "a " gives false.
	 */
	protected <T> boolean isEmpty(final T text) {
		return text == null || "".equals(text.toString().trim());
	}

	/**
	 * Check if an exception is the result of request cancellation. If so,
	 * display a corresponding error message.
	 */
	protected boolean isRequestCancellation(Exception exception) {
		// Because the dialog is shown here, a caller that gets true shows nothing else;
		// UserInfoObserver relies on this.
		if (exception instanceof RequestCanceledException) {
			showDialog(DIALOG_ERROR_REQUEST_CANCELLED);
			return true;
		} else return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		initProgressIndicator();
		
		// The observer is created here, so getUserInfoController returns a controller without a
		// listener if called before onCreate.
		userInfoObserver = new UserInfoObserver();
		
		ScoreLoopErrorReporter sclr = ScoreLoopErrorReporter.getInstance();
		sclr.init(this);
	}
	
	protected void showAdsense() {
		
		// Ads show only when the settings flag is on; any failure while finding the view or
		// requesting ads is reported to Flurry instead of being thrown.
		if (Settings.ADS_ENABLED) {
			try {
				GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
				 

				 // Ad type, format and expand direction use PlayGameActivity's constants, and test
				 // ads are turned off.
				 ExtendedAdSenseSpec adSenseSpec = (ExtendedAdSenseSpec) new ExtendedAdSenseSpec("YOUR_ADSENSE_CLIENT_ID")
				 .setCompanyName("Example Studio")
				 .setAppName("Toss It: Preview")
				 .setKeywords("android+games,game,casual+games,entertainment,play+games,free+online+games,gaming,applications,fun+games,arcade+games")
				 .setChannel("YOUR_ADSENSE_CHANNEL_ID")
				 .setAdType(PlayGameActivity.ADSENSE_AD_TYPE)
				 .setAdTestEnabled(false)
				 .setAdFormat(PlayGameActivity.ADSENSE_AD_FORMAT)
				 .setExpandDirection(PlayGameActivity.ADSENSE_EXPAND_DIRECTION);
				 adView.showAds(adSenseSpec);
			} catch (Exception e) {

				FlurryAgent.onError("AdSenseError", Log.getStackTraceString(e), "");
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog result = null;

        // Ids not listed here leave result null.
        switch (id) {
            case DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST:
            		result = createErrorDialog(R.string.error_message_not_on_highscore_list);
            		break;
            case DIALOG_ERROR_REQUEST_CANCELLED:
            		result = createErrorDialog(R.string.error_message_request_cancelled);
            		break;
            case DIALOG_ERROR_NETWORK:
            		result = createErrorDialog(R.string.error_message_network);
            		break;
            case DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF:
            		result = createErrorDialog(R.string.error_message_self_challenge);
            		break;
            case DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE:
            		result = createErrorDialog(R.string.error_message_cannot_accept_challenge);
            		break;
            case DIALOG_ERROR_CANNOT_REJECT_CHALLENGE:
            		result = createErrorDialog(R.string.error_message_cannot_reject_challenge);
            		break;
            case DIALOG_ERROR_CHALLENGE_UPLOAD:
            		result = createErrorDialog(R.string.error_message_challenge_upload);
            		break;
            case DIALOG_ERROR_EMAIL_ALREADY_TAKEN:
            		result = createErrorDialog(R.string.error_message_email_already_taken);
            		break;
            case DIALOG_ERROR_INSUFFICIENT_BALANCE:
            		result = createErrorDialog(R.string.error_message_insufficient_balance);
            		break;
            case DIALOG_ERROR_INVALID_EMAIL_FORMAT:
            		result = createErrorDialog(R.string.error_message_invalid_email_format);
            		break;
            case DIALOG_ERROR_NAME_ALREADY_TAKEN:
            		result = createErrorDialog(R.string.error_message_name_already_taken);
            		break;
            case DIALOG_BUYFULLVERSION:
            		result = createNoticeDialog();
            		break;
            case DIALOG_CHALLENGE_RESULT:
        		result = createChallengeResultDialog();
        		break;
            case DIALOG_SUBMISSION_SUCCESSFULL:
        		result = createSubmitSuccessfullDialog();
        		break;
            case DIALOG_UPDATEPROFILE_SUCCESSFULL:
	    		result = createErrorDialog(R.string.upload_was_successfull);
	    		break;
        }

		return result;
	}

	@Override
	protected void onDestroy() {
		
		// The ad's WebView is destroyed before super.onDestroy; when the ad's current view is a
		// container, its first WebView descendant is found and destroyed instead.
		GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
		
		if (adView != null) {
			View currentView = adView.getCurrentView();
			if (!(currentView instanceof WebView) && (currentView instanceof ViewGroup)) {
				currentView = findFirstDescendantOfType((ViewGroup) currentView, WebView.class);
			}
			if (currentView instanceof WebView) {
				((WebView) currentView).destroy();
			}
		}
		super.onDestroy();

		// Cancelling stops a pending IndicatorTask from posting a hide to this activity's dialog
		// after it is gone.
		if (indicatiorTimer != null)
			indicatiorTimer.cancel();
		
		try {
			// dismiss, unlike hide, removes the dialog window; any exception here is ignored.
			progressDialog.dismiss();
			indicatiorTimer = null;
		} catch (Exception e) {
		}
		
		ScoreLoopErrorReporter.stopScoreLoopErrorReporter();
		
		
	}
	
	/**
	 * Checks the direct children for an exact class match, where subclasses do not count, before
	 * recursing depth-first into child groups in order; for a root holding [LinearLayout[WebView],
	 * WebView] it returns the second, direct WebView, and it returns null when nothing matches.
	 */
	private static View findFirstDescendantOfType(final ViewGroup root, final Class<? extends View> clazz) {
		View result = null;
		final int children = root.getChildCount();
		for (int i = 0; result == null && i < children; ++i) {
			final View child = root.getChildAt(i);
			if (child.getClass().equals(clazz)) {
				result = child;
			}
		}
		if ((result == null) && (children > 0)) {
			for (int i = 0; result == null && i < children; ++i) {
				final View child = root.getChildAt(i);
				if (child instanceof ViewGroup) {
					result = findFirstDescendantOfType((ViewGroup) child, clazz);
				}
			}
		}
		return result;
	}

	protected void requestUserInfo() {
		// The outcome of the update arrives in UserInfoObserver, not as a return value.
		getUserInfoController().updateUser();
	}

	/**
	 * Replacing any running timer means only the latest show's countdown can force the dialog
	 * closed; the task starts 500 ms after scheduling.
	 */
	private void startIndicatorTimer() {
		if (indicatiorTimer != null)
			indicatiorTimer.cancel();
		indicatiorTimer = new Timer();
		
		indicatorTask = new IndicatorTask();
		indicatiorTimer.schedule(indicatorTask, 500);
	}
	
	/**
	 * Show an unspecific progress indicator. Make sure, requests with a cancel
	 * option call {@link #hideProgressIndicator()} when they are cancelled.
	 */
	public void showProgressIndicator() {
		showProgressIndicator(R.string.progress_message_default);
	}

	/**
	 * Show a progress indicator having the specified text as its caption. Make
	 * sure, requests with a cancel option call
	 * {@link #hideProgressIndicator()} when they are cancelled.
	 */
	protected void showProgressIndicator(int stringId) {
		synchronized (progressDialog) {
			// Each show raises the count by one and replaces the message of the one shared dialog,
			// so only the latest caption is visible.
			progressCounter++;
			
			progressDialog.setMessage(getString(stringId));
			progressDialog.show();
		}
		
		// Every call cancels the Timer of the call before and starts a new one.
		startIndicatorTimer();
	}
	
	/**
	 * Initialize the game mode chooser.
	 */
	void initGameModeChooser(final AdapterView.OnItemSelectedListener listener, final Integer gameMode, final boolean enabled) {
		final Spinner spinner = (Spinner) findViewById(R.id.game_mode);
		final ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, R.array.game_modes, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A null gameMode falls back to 0 before ScoreloopManager converts it to a spinner
		// position.
		spinner.setSelection(ScoreloopManager.gameModeToOffset(gameMode != null ? gameMode : 0));
		if (listener != null)
			spinner.setOnItemSelectedListener(listener);
		// A disabled spinner still shows the selected mode but the user cannot change it.
		spinner.setEnabled(enabled);
	}

	/**
	 * Initialize the search lists drop down.
	 */
	void initSearchListChooser(final AdapterView.OnItemSelectedListener listener) {
		final Spinner spinner = (Spinner) findViewById(R.id.search_list_spinner);
		// Entries are the session user's score lists, so a session with a user must exist before
		// this is called; the first list is preselected.
		final ArrayAdapter<SearchList> adapter = new ArrayAdapter<SearchList>(this, android.R.layout.simple_spinner_item,
		ScoreloopManager.getSession().getUser().getScoreLists());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(DEFAULT_SEARCH_LISTS_SELECTION);
		if (listener != null)
			spinner.setOnItemSelectedListener(listener);
	}
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_MENU, 0, "Main menu").setIcon(R.drawable.menu_ic_main_menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
    	    case MENU_MENU:
    	    	// Going to the main menu clears both global challenge flags before the game screen
    	    	// starts.
    	    	Settings.CHALLENGE_MODE = false;
    	    	Settings.CHALLENGE_ACCEPTED = false;

    	    	System.gc();
    	    	
    	    	// Starts PlayGameActivity and finishes this screen so it does not stay on the back
    	    	// stack.
    	    	Intent intent = new Intent(this, PlayGameActivity.class);
    	    	startActivity(intent);
    	    	if (this != null) this.finish();
    	    	return true;
        }

        // Items not handled here return false, so default menu handling continues.
        return false;
    }
}
