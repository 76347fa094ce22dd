/*
 * Records uncaught crashes to a private file and offers to upload the record on the next start.
 * The constructor installs the instance as the process-wide default handler and keeps the previous
 * handler so it can pass each crash on. uncaughtException writes the device model, the Android
 * release and the stack trace to bugreport.txt, then forwards the crash.
 * showBugReportDialogIfExist reads and deletes that file and shows a dialog whose send button
 * posts the text through sendReport, which builds its URL from bugReportURL, so setBugReportURL
 * must have been called before the button is pressed.
 */
package com.lanvimex.sdk.bugreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BugReportHandler implements Thread.UncaughtExceptionHandler {
	private static final String REPORT_FILE = "bugreport.txt";

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String bugReportURL;
	private String appName = "";

	public BugReportHandler(Context context) {
		// The application context is stored so that the handler, which lives for the whole
		// process, does not keep the passed activity alive.
		this.context = context.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 已经设置过的话，沿用原来的处理器
		if (defaultHandler instanceof BugReportHandler) {
			// Taking the wrapped handler's own previous handler means a second instance does not
			// send each crash through two report writers before the platform handler.
			defaultHandler = ((BugReportHandler) defaultHandler).defaultHandler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setBugReportURL(String url) {
		bugReportURL = url;
	}

	public void setAppName(String name) {
		appName = name;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println(Build.MODEL + " Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
			pw.close();
			// MODE_PRIVATE replaces any existing file, so only the most recent crash is kept.
			FileOutputStream fos = context.openFileOutput(REPORT_FILE, Context.MODE_PRIVATE);
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forwarding lets the earlier handler deal with the crash as it would have without this
		// one; it is null when no default handler had been set.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public void showBugReportDialogIfExist(Activity activity) {
		File file = context.getFileStreamPath(REPORT_FILE);
		if (!file.exists()) {
			return;
		}
		final String report;
		try {
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized to the whole file, so a single read is expected to load the
			// report.
			byte[] buffer = new byte[(int) file.length()];
			fis.read(buffer);
			fis.close();
			report = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// The file is deleted in finally whether or not reading succeeded, so each stored
			// report leads to at most one dialog.
			file.delete();
		}
		new AlertDialog.Builder(activity)
				.setTitle(appName)
				.setMessage("程序上次运行时出现了错误，是否发送错误报告？")
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							sendReport(report);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", null).create().show();
	}

	private void sendReport(String report) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(bugReportURL).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(3000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = conn.getOutputStream();
		// The body is form-encoded with two fields, app and report, each URL-encoded as UTF-8.
		os.write(("app=" + URLEncoder.encode(appName, "UTF-8") + "&report=" + URLEncoder.encode(report, "UTF-8")).getBytes("UTF-8"));
		os.close();
		// Asking for the response code makes the connection send the request; the code itself is
		// not used.
		conn.getResponseCode();
		conn.disconnect();
	}
}
