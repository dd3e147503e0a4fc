/*
 * Robolectric tests of the Scoreloop profile screen against the in-process server. Before each
 * test the app starts fresh, the game is launched, its options item 4 is selected, and the intent
 * the game sends is followed to open ProfileActivity; after each test the game is ended. The tests
 * cover saving name and email along with the values the server refuses, a refresh that fails
 * offline, and the intents of the buy-coins and support buttons. Dialog messages are read through
 * lastDialog, which is why update clears the dialog shadow first.
 */
package com.nordano.tossit.preview.scoreloop;

import static com.nordano.tossit.preview.host.GameHost.*;
import static com.nordano.tossit.preview.scoreloop.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private ActivityController<PlayGameActivity> game;
	private ProfileActivity screen;

	@Before
	public void start() throws Exception {
		freshStart();
		game = startGame();
		// Item id 4 must make the game start ProfileActivity, or follow throws an AssertionError.
		game.get().onOptionsItemSelected(new RoboMenuItem(4));
		screen = follow(game.get(), ProfileActivity.class);
	}

	@After
	public void stop() {
		end(game);
	}

	@Test
	public void updateSavesTheProfileAndRefusedValuesAreRestored() throws Exception {
		Players.signIn("Bob", "bob@example.org");
		User me = ScoreloopManager.getSession().getUser();
		assertEquals(me.getLogin(), text(screen, R.id.name));
		assertEquals("Your balance: 1000 coins", text(screen, R.id.new_challenge_balance));

		// The spaces around the name are expected to be trimmed: " Alice " is saved and shown as
		// Alice.
		update(" Alice ", "alice@example.org");
		assertEquals(screen.getString(R.string.upload_was_successfull), lastDialog());
		assertEquals("Alice", text(screen, R.id.name));
		assertEquals("Alice", me.getLogin());
		screenshot(screen, "profile");

		// Each row is a name, an email and the dialog message expected for it: a taken name, a
		// taken email, and an email with no @.
		String[][] refused = { {"bob", "alice@example.org", screen.getString(R.string.error_message_name_already_taken)},
				{"Alice", "bob@example.org", screen.getString(R.string.error_message_email_already_taken)},
				{"Alice", "alice.example.org", screen.getString(R.string.error_message_invalid_email_format)} };
		for (String[] values : refused) {
			update(values[0], values[1]);
			assertEquals(values[2], lastDialog());
			// After a refusal, both the fields and the session user keep the last saved values.
			assertEquals("Alice", text(screen, R.id.name));
			assertEquals("alice@example.org", text(screen, R.id.email));
			assertEquals("alice@example.org", me.getEmailAddress());
		}
		screenshot(screen, "profile_refused");
	}

	@Test
	public void aRefreshThatFailsKeepsThePlayersName() {
		User me = ScoreloopManager.getSession().getUser();
		String name = me.getLogin();
		// Only the in-process server is made unreachable, and freshStart turns it back on before
		// the next test. The screen opened next must fail its refresh and show the network error.
		Server.setReachable(false);
		ProfileActivity offline = open(ProfileActivity.class);
		assertEquals(offline.getString(R.string.error_message_network), lastDialog());
		assertEquals(name, me.getLogin());
		assertEquals(name, text(offline, R.id.name));
	}

	@Test
	public void buyCoinsOpensThePaymentPageAndSupportAMailChooser() {
		click(screen, R.id.buy_coins_button);
		Intent payment = started(screen);
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		// The payment page must be exactly the session's payment URL, opened as a view intent.
		assertEquals(ScoreloopManager.getSession().getPaymentURL(), payment.getDataString());

		click(screen, R.id.support_profile_button);
		Intent chooser = started(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// This only checks that the first address looks like one, not which address it is.
		assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
	}

	private void update(String name, String email) {
		// The shadow is cleared so lastDialog sees only the dialog of this update, not one still
		// showing from before.
		ShadowAlertDialog.reset();
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((EditText) screen.findViewById(R.id.email)).setText(email);
		// click idles the main looper, so the server's answer, posted with latency 0, is handled
		// before the asserts.
		click(screen, R.id.update_profile_button);
	}
}
