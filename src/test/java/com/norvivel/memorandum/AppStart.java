package com.norvivel.memorandum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvivel.memorandum.activity.LoadingActivity;

import java.io.FileOutputStream;

import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (the README's start command, not a test): the stand-in server, then the launcher
 * LoadingActivity under Robolectric, following the screens it starts; prints what the screen it
 * lands on shows and saves its picture as target/start-screen.png.
 *   mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is stopped in the finally block even when starting the app or saving the
		// picture fails.
		StandInServer server = StandInServer.start();
		try {
			Activity screen = startApp();
			System.out.println("== " + screen.getClass().getSimpleName());
			View decor = screen.getWindow().getDecorView();
			print(decor);
			Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			// The path is relative to the working directory, and target/ must already exist there
			// or opening the file fails.
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== picture: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	/** Starts the launcher as the app does and opens the screen it goes to after its second. */
	static Activity startApp() throws Exception {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		Intent next;
		// This polls in real time and runs the main looper's posted work until the launcher starts
		// its next screen. There is no limit, so the loop waits forever if no screen is started.
		while ((next = shadowOf(loading.get()).getNextStartedActivity()) == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The launcher is paused and stopped as the system would do when the next screen covers
		// it.
		loading.pause().stop();
		return open(next);
	}

	static Activity open(Intent intent) throws Exception {
		// The class is taken from the intent's component, so the intent must be explicit.
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The text of the TextView {@code id} in an activity, a dialog or a view. */
	static String text(Object parent, int id) {
		// Anything that is not an activity or a dialog is cast to View. The found view must be a
		// TextView.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Presses the + of the latest dialog's picker {@code picker} until it shows value (the pickers wrap around). */
	static void pick(int picker, int value) {
		View p = ShadowDialog.getLatestDialog().findViewById(picker);
		// At most 40 presses are made. A value further away, or outside the range, fails the
		// assertion below.
		for (int i = 0; i < 40 && !text(p, R.id.timepicker_input).equals(String.valueOf(value)); i++) {
			p.findViewById(R.id.increment).performClick();
		}
		assertEquals(String.valueOf(value), text(p, R.id.timepicker_input));
	}

	/** Presses a button of the latest dialog and lets the main looper run. */
	static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling lets the work that the click posted finish before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped. Buttons print in brackets, and empty
		// TextViews print nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
