/*
 * Holds one stateless static helper for closing progress dialogs, so callers need no null or
 * visibility checks.
 */
package com.qihoo.gamecenter.sdk.demosp.utils;

import android.app.ProgressDialog;

public class ProgressUtil {

	/** Dismisses the dialog if it is showing; a dialog that was never made (null) is fine. */
	public static void dismiss(ProgressDialog progress) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
