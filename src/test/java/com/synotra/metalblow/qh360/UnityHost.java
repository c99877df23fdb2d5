/*
 * Static helpers that drive Robolectric's main looper. Every step that reads or presses a dialog
 * first runs the queued UI work, so the newest dialog and any toast posted with runOnUiThread are
 * in place. screen always means the latest dialog shown, so the helpers act on whichever SDK
 * screen opened last.
 */
package com.synotra.metalblow.qh360;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

/** Plays Unity's and the player's part: calls from Unity's own thread, answers to SDK screens. */
final class UnityHost {

	private UnityHost() {
	}

	/** Runs the call on a worker thread, as Unity does, then lets the UI thread run what it posted. */
	static void call(Runnable unityCall) throws InterruptedException {
		Thread unity = new Thread(unityCall, "Unity");
		unity.start();
		// Joining before idling makes sure everything the call posted to the UI thread is queued
		// when the looper runs.
		unity.join();
		idle();
	}

	static AlertDialog screen() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String shown(AlertDialog screen) {
		// The result reads "title: message", the form the tests compare against.
		return shadowOf(screen).getTitle() + ": " + shadowOf(screen).getMessage();
	}

	static void typeAccount(String account) {
		((EditText) screen().findViewById(android.R.id.edit)).setText(account);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static void press(int button) {
		screen().getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
