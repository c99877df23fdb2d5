/*
 * Subclasses fill the order fields and keep mQihooUserInfo, which this class reads but never
 * assigns, then call the do* methods. Each builds an intent through sdkIntent with the function
 * code and orientation, and hands it to Matrix.invokeActivity with a callback. Every callback
 * reads the JSON answer through parseAnswer, so a malformed answer is treated like an empty one
 * and its opt* lookups fall back to defaults.
 */
package com.synotra.metalblow.qh360;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the 360 game SDK's screens and hands their answers on: the user from login and switch
 * account to onGotUserInfo, the pay answer to a toast, and a confirmed quit to finish().
 */
public abstract class SdkUserBaseActivity extends Activity {

	protected boolean mIsLandscape;
	protected QihooUserInfo mQihooUserInfo;

	// The fixed-price order that doSdkPay hands to the SDK.
	protected String mProductId;
	protected String mProductName;
	protected String mFixedAmount;
	protected String mNotifyUri;

	/** Called with the user that login or switch account answered, or null when it answered none. */
	public abstract void onGotUserInfo(QihooUserInfo userInfo);

	/**
	 * Login and switch account differ only in the function code. Both answers reach onGotUserInfo
	 * through the same callback in invokeUserScreen.
	 */
	protected void doSdkLogin(boolean isLandscape) {
		invokeUserScreen(Matrix.FUNC_LOGIN, isLandscape);
	}

	protected void doSdkSwitchAccount(boolean isLandscape) {
		invokeUserScreen(Matrix.FUNC_SWITCH_ACCOUNT, isLandscape);
	}

	/** Only fixed-price pay is offered: the order always carries mFixedAmount. */
	protected void doSdkPay(boolean isLandscape, boolean isFixed) {
		// The login check uses the stored user, not an argument as doSdkBBS does. Without it,
		// reading the user id for the last extra would throw NullPointerException.
		if (mQihooUserInfo == null) {
			showToast(getString(R.string.unlogin));
			return;
		}
		Intent intent = sdkIntent(Matrix.FUNC_PAY, isLandscape)
				.putExtra(Matrix.PRODUCT_ID, mProductId)
				.putExtra(Matrix.PRODUCT_NAME, mProductName)
				.putExtra(Matrix.AMOUNT, mFixedAmount)
				.putExtra(Matrix.NOTIFY_URI, mNotifyUri)
				.putExtra(Matrix.QIHOO_USER_ID, mQihooUserInfo.getId());
		Matrix.invokeActivity(this, intent, new Matrix.Callback() {
			@Override
			public void onFinished(String json) {
				// Only errmsg reaches the toast, never errno, so the player tells paid, unpaid and
				// cancelled apart by the message alone. An unparsable answer gives an empty
				// message.
				showToast(getString(R.string.pay_callback_toast, parseAnswer(json).optString(Matrix.ERRMSG)));
			}
		});
	}

	protected void doSdkBBS(QihooUserInfo userInfo, boolean isLandscape) {
		if (userInfo == null) {
			showToast(getString(R.string.unlogin));
			return;
		}
		// A null callback means the forum's answer is not awaited and nothing follows its close.
		Matrix.invokeActivity(this, sdkIntent(Matrix.FUNC_BBS, isLandscape)
				.putExtra(Matrix.USER_NAME, userInfo.getName()), null);
	}

	protected void doSdkQuit(boolean isLandscape) {
		Matrix.invokeActivity(this, sdkIntent(Matrix.FUNC_QUIT, isLandscape), new Matrix.Callback() {
			@Override
			public void onFinished(String json) {
				// A missing or unparsable errno defaults to CANCELLED, so only an explicit OK
				// finishes the activity, and a cancel leaves it running.
				if (parseAnswer(json).optInt(Matrix.ERRNO, Matrix.CANCELLED) == Matrix.OK) {
					finish();
				}
			}
		});
	}

	/** Safe on any thread: Unity's calls show toasts too. */
	protected void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SdkUserBaseActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void invokeUserScreen(int functionCode, boolean isLandscape) {
		// fromAnswer yields null when the answer has no data object, as on cancel, so
		// onGotUserInfo must accept null.
		Matrix.invokeActivity(this, sdkIntent(functionCode, isLandscape), new Matrix.Callback() {
			@Override
			public void onFinished(String json) {
				onGotUserInfo(QihooUserInfo.fromAnswer(parseAnswer(json)));
			}
		});
	}

	private Intent sdkIntent(int functionCode, boolean isLandscape) {
		// Every SDK screen gets these two extras. Function-specific extras are chained on by the
		// caller.
		return new Intent().putExtra(Matrix.FUNCTION_CODE, functionCode)
				.putExtra(Matrix.IS_SCREEN_LANDSCAPE, isLandscape);
	}

	/**
	 * A string that fails to parse becomes an empty object, so callers never see JSONException and
	 * their defaults apply.
	 */
	private static JSONObject parseAnswer(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
