package com.norriro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import stubs.RecipeServer;

/**
 * What the app's tests share: the recipe server stand-in, started once and named to the app
 * before ApiUrls is first read, and a wait for the app's worker threads.
 */
abstract class AppTest {
	/** Nothing listens there: a request is refused at once. */
	static final String UNREACHABLE = "http://127.0.0.1:1/shipu";
	static RecipeServer server;

	AppTest() {
		if (server == null) {
			try {
				server = RecipeServer.start(0, Paths.get("stubs/recipes.tsv"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("norriro.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog; its handler runs on the main looper. */
	static void press(int which) {
		latestDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String latestMessage() {
		AlertDialog dialog = latestDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
