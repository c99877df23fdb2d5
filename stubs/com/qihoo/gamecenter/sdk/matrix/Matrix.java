/*
 * Stand-in for the 360 game SDK, which no registry serves. The SDK is a sign-in and billing
 * service, so it is not rebuilt: each SDK screen is a plain AlertDialog, and its answer goes back
 * to the caller's callback as JSON ({"errno": 0, "errmsg": "...", "data": {...}}). Payments are
 * never taken: the pay screen answers unpaid or cancelled. Screen names and intent keys live here
 * for both the SDK and its callers.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Matrix {

	/** Intent keys: which screen, its orientation, and the pay order. */
	public static final String FUNCTION_CODE = "function_code";
	public static final String IS_SCREEN_LANDSCAPE = "screen_orientation";
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String AMOUNT = "amount";
	public static final String NOTIFY_URI = "notify_uri";
	public static final String QIHOO_USER_ID = "qihoo_user_id";
	public static final String USER_NAME = "user_name";

	/** Screens. */
	public static final int FUNC_LOGIN = 1;
	public static final int FUNC_SWITCH_ACCOUNT = 2;
	public static final int FUNC_PAY = 3;
	public static final int FUNC_BBS = 4;
	public static final int FUNC_QUIT = 5;

	/** Answer keys, and the errno of each answer. */
	public static final String ERRNO = "errno";
	public static final String ERRMSG = "errmsg";
	public static final String DATA = "data";
	public static final String USER_ID = "id";
	public static final String USER_NICK = "name";
	public static final int OK = 0;
	public static final int UNPAID = 1;
	public static final int CANCELLED = -1;
	public static final int UNINITIALISED = -2;

	public interface Callback {
		void onFinished(String json);
	}

	private static boolean sInitialised;

	private Matrix() {
	}

	public static void init(Activity activity) {
		sInitialised = true;
	}

	/** Opens the screen that the intent's FUNCTION_CODE names; a null callback takes no answer. */
	public static void invokeActivity(Context context, Intent intent, final Callback callback) {
		if (!sInitialised) {
			answer(callback, UNINITIALISED, "SDK未初始化", null);
			return;
		}
		boolean landscape = intent.getBooleanExtra(IS_SCREEN_LANDSCAPE, false);
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(landscape
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		AlertDialog.Builder screen = new AlertDialog.Builder(context).setCancelable(false);
		int function = intent.getIntExtra(FUNCTION_CODE, 0);
		switch (function) {
		case FUNC_LOGIN:
		case FUNC_SWITCH_ACCOUNT:
			final EditText account = new EditText(context);
			account.setId(android.R.id.edit);
			screen.setTitle(function == FUNC_LOGIN ? "360账号登录" : "切换账号")
					.setMessage("请输入账号")
					.setView(account)
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = account.getText().toString().trim();
							Map<String, Object> user = new HashMap<String, Object>();
							user.put(USER_ID, name.isEmpty() ? "" : String.valueOf(name.hashCode() & 0x7fffffff));
							user.put(USER_NICK, name);
							answer(callback, OK, "登录成功", user);
						}
					});
			break;
		case FUNC_PAY:
			screen.setTitle("360支付")
					.setMessage(intent.getStringExtra(PRODUCT_NAME) + "  " + intent.getStringExtra(AMOUNT) + "元")
					.setPositiveButton("支付", answerOnClick(callback, UNPAID, "未支付"));
			break;
		case FUNC_BBS:
			screen.setTitle("360游戏论坛")
					.setMessage("欢迎，" + intent.getStringExtra(USER_NAME))
					.setPositiveButton("关闭", answerOnClick(callback, OK, "已关闭"));
			break;
		case FUNC_QUIT:
			screen.setTitle("退出游戏")
					.setMessage("确定退出游戏吗？")
					.setPositiveButton("退出", answerOnClick(callback, OK, "退出"));
			break;
		default:
			answer(callback, CANCELLED, "未知的功能", null);
			return;
		}
		screen.setNegativeButton("取消", answerOnClick(callback, CANCELLED, "已取消")).show();
	}

	private static DialogInterface.OnClickListener answerOnClick(final Callback callback, final int errno,
			final String errmsg) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answer(callback, errno, errmsg, null);
			}
		};
	}

	private static void answer(Callback callback, int errno, String errmsg, Map<String, Object> data) {
		if (callback == null) {
			return;
		}
		Map<String, Object> json = new HashMap<String, Object>();
		json.put(ERRNO, errno);
		json.put(ERRMSG, errmsg);
		if (data != null) {
			json.put(DATA, new JSONObject(data));
		}
		callback.onFinished(new JSONObject(json).toString());
	}
}
