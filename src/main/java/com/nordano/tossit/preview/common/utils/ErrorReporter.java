/*
 * Saves each uncaught exception as a report file and offers to mail the saved reports on a later
 * start. Init must run first: it sets the report folder and the device text, and puts this
 * singleton in as the default handler while keeping the previous handler.
 * CheckErrorsAndSendMailIfUserApproves lists the files, asks once, and deletes them after either
 * answer.
 */
package com.nordano.tossit.preview.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.nordano.tossit.preview.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a report of each crash to the app's files, and on a later start offers to mail the
 * reports to the developers. Either answer deletes them.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String REPORT_SUFFIX = ".stacktrace";

	/**
	 * There is one reporter per process, so the asking flag and the kept previous handler are
	 * shared by every caller.
	 */
	private static ErrorReporter instance;

	private Thread.UncaughtExceptionHandler previousHandler;
	private File reportDir;
	private String appInfo;
	/** True while the mail question is on screen, so the same reports are not offered twice. */
	private boolean asking = false;

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	/**
	 * Records where reports go and what to say about the app, and catches uncaught exceptions.
	 * Later calls only refresh the context.
	 */
	public void Init(Context context) {
		// The application context's folder is used, so the reports do not depend on which activity
		// called Init.
		reportDir = context.getApplicationContext().getFilesDir();
		appInfo = "Package: " + context.getPackageName() + "\nDevice: " + Build.MANUFACTURER
				+ " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\n";
		// Without this check, a second Init would store this object as its own previous handler,
		// and every crash would loop back into it.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		try {
			// Each report's name comes from the current time in milliseconds and ends with the
			// suffix the later check looks for.
			FileOutputStream out = new FileOutputStream(new File(reportDir,
					"crash-" + System.currentTimeMillis() + REPORT_SUFFIX));
			out.write((appInfo + "Thread: " + thread.getName() + "\n\n" + trace).getBytes("UTF-8"));
			out.close();
		} catch (Exception ignored) {
		}
		// Passing the crash on lets the handler that was in place before, usually the platform's,
		// deal with it as it would have.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, e);
		}
	}

	/**
	 * If crash reports are waiting, asks whether to mail them; yes opens the mail chooser.
	 */
	public void CheckErrorsAndSendMailIfUserApproves(final Context context) {
		// Before Init, reportDir is null, so nothing is offered.
		final File[] reports = reportDir == null ? null : reportDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_SUFFIX);
			}
		});
		if (reports == null || reports.length == 0 || asking) {
			return;
		}
		asking = true;
		// The dialog cannot be cancelled, so it only closes through yes or no, and both reset
		// asking through delete.
		new AlertDialog.Builder(context)
				.setTitle(R.string.error_report_dialog_title)
				.setMessage(R.string.error_report_dialog_text)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The mail body is read from the files first; only then are they deleted.
						sendMail(context, reports);
						delete(reports);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete(reports);
					}
				})
				.show();
	}

	private void sendMail(Context context, File[] reports) {
		StringBuilder body = new StringBuilder(context.getString(R.string.CrashReport_MailBody));
		for (File report : reports) {
			body.append("\n\n").append(read(report));
		}
		Intent mail = new Intent(Intent.ACTION_SEND);
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL,
				new String[] { context.getString(R.string.CrashReport_MailAddress) });
		mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.CrashReport_MailSubject));
		mail.putExtra(Intent.EXTRA_TEXT, body.toString());
		// The chooser lets the user pick any app that handles the message/rfc822 type.
		context.startActivity(Intent.createChooser(mail, null));
	}

	private void delete(File[] reports) {
		for (File report : reports) {
			report.delete();
		}
		asking = false;
	}

	private static String read(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read in one call into an array of its length; read returns -1 at
			// the end of the stream, which the max turns into an empty string.
			byte[] data = new byte[(int) file.length()];
			int read = in.read(data);
			in.close();
			return new String(data, 0, Math.max(read, 0), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
