/*
 * Wraps the id and nickname read from the data object of an SDK answer. Instances are immutable
 * and are built only by fromAnswer, so a user exists exactly when the answer carried a data
 * object. isValid then tells whether both fields hold text.
 */
package com.qihoo.gamecenter.sdk.demosp.utils;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

/** The 360 user that the SDK's login or switch-account screen answered. */
public class QihooUserInfo {

	private final String mId;
	private final String mName;

	private QihooUserInfo(String id, String name) {
		mId = id;
		mName = name;
	}

	/** The user in the answer's data, or null when the answer carries none (cancelled, error). */
	public static QihooUserInfo fromAnswer(JSONObject answer) {
		// The answer must not be null. SdkUserBaseActivity passes parseAnswer's result, which is
		// at least an empty object, so a garbled answer also lands in the null branch.
		JSONObject data = answer.optJSONObject(Matrix.DATA);
		if (data == null) {
			return null;
		}
		// optString gives an empty string for a missing key, so both fields are never null. An
		// answer whose data lacks a name still yields a user, which isValid rejects.
		return new QihooUserInfo(data.optString(Matrix.USER_ID), data.optString(Matrix.USER_NICK));
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mName);
	}
}
