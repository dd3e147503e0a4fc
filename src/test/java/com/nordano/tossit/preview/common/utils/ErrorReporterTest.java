/*
 * Robolectric tests of the crash report flow. crash() installs the reporter and lets an uncaught
 * exception kill a thread, which leaves one .stacktrace file in the app's files directory.
 * Starting MainMenuActivity then asks whether to send it. Yes starts a mail carrying the stack
 * trace, no sends nothing, and both delete the file, so the question is asked once per crash.
 */
package com.nordano.tossit.preview.common.utils;

import static com.nordano.tossit.preview.host.GameHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.MainMenuActivity;
import com.nordano.tossit.preview.scoreloop.ScoreLoopErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** An uncaught exception on a thread of the app, caught by the reporter a Scoreloop screen set up. */
	private void crash() throws InterruptedException {
		// The reporter must be installed before the thread starts, so that the thread's uncaught
		// exception reaches it.
		ScoreLoopErrorReporter.getInstance().init(app);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("the crash");
		});
		thread.start();
		// join waits until the thread has died and the report is written, before anything counts
		// the files.
		thread.join();
	}

	private int reports() {
		// Counts the pending reports by their .stacktrace suffix.
		return app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length;
	}

	@Test
	public void aCrashIsReportedOnTheNextStartMailedOnYesAndThenCleared() throws Exception {
		crash();
		assertEquals(1, reports());

		// Starting the main menu finds the report and asks about it in a dialog.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_report_dialog_title), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// pass(10) runs the work the click posts.
		pass(10);

		// The started intent carries the mail intent under EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(menu.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.CrashReport_MailAddress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.CrashReport_MailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith(app.getString(R.string.CrashReport_MailBody)));
		assertTrue(body.contains("IllegalStateException: the crash"));
		// Sending removes the report file.
		assertEquals(0, reports());
		menu.pause().stop().destroy();

		// offered once: the next start asks nothing
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// assertSame passes only if no new dialog was created, because the latest dialog is still
		// the first one.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		menu.pause().stop().destroy();
	}

	@Test
	public void noClearsTheReportWithoutMail() throws Exception {
		crash();
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The negative button deletes the report without starting any activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pass(10);
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
		assertEquals(0, reports());
		menu.pause().stop().destroy();
	}
}
