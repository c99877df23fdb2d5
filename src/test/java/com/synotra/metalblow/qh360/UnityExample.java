/*
 * A runnable walkthrough rather than a check: it asserts nothing and prints one line per step.
 * Each label is padded to 13 characters so the "|" column lines up. The helper unity makes each
 * call from a worker thread, prints and confirms the screen it opened, and then prints any toast.
 * Refusals such as an unknown product or a missing login therefore appear as toast lines instead
 * of screens.
 */
package com.synotra.metalblow.qh360;

import static com.synotra.metalblow.qh360.UnityHost.call;
import static com.synotra.metalblow.qh360.UnityHost.press;
import static com.synotra.metalblow.qh360.UnityHost.screen;
import static com.synotra.metalblow.qh360.UnityHost.shown;
import static com.synotra.metalblow.qh360.UnityHost.typeAccount;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android launches SdkMainActivity, the player answers the login screen with
 * -Daccount, and Unity then pays for -Dproduct, opens the forum and quits, from its own thread.
 * Run by `mvn -B test -Dtest=UnityExample -Daccount=NAME -Dproduct=003`; surefire skips it otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() throws Exception {
		final SdkMainActivity activity = Robolectric.setupActivity(SdkMainActivity.class);
		System.out.println("login screen  | " + shown(screen()));
		// With no account property a blank account is typed, which per the tests leaves no user,
		// so the else branch prints the failure toast.
		typeAccount(System.getProperty("account", ""));
		System.out.println(activity.mQihooUserInfo != null
				? "logged in     | " + activity.mQihooUserInfo.getName() + " (id " + activity.mQihooUserInfo.getId() + ")"
				: "toast         | " + ShadowToast.getTextOfLatestToast());

		// The default 001 is a product the tests accept, so the pay screen opens without a
		// -Dproduct.
		final String product = System.getProperty("product", "001");
		unity("pay screen", () -> activity.unityCallSdkFixedPay(product, "http://localhost/notify"));
		unity("forum screen", activity::unityCallSdkBBS);
		unity("quit screen", activity::unityCallSdkQuit);
		System.out.println("finished      | " + activity.isFinishing());
	}

	/** Makes the call on Unity's thread and confirms the screen that it opened; one that opened none shows a toast. */
	private static void unity(String what, Runnable unityCall) throws InterruptedException {
		ShadowToast.reset();
		call(unityCall);
		// screen() returns the latest dialog, which may be an earlier screen already closed.
		// isShowing keeps a stale one from being printed or pressed again.
		if (screen().isShowing()) {
			System.out.println(String.format("%-13s | ", what) + shown(screen()));
			press(DialogInterface.BUTTON_POSITIVE);
		}
		// Since toasts were reset first, only a toast from this call or from confirming its screen
		// is printed.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast         | " + ShadowToast.getTextOfLatestToast());
		}
	}
}
