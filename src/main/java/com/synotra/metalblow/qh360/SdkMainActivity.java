/*
 * Bridges game-side calls to the inherited 360 SDK flows for login, account switch, fixed-price
 * payment, forum and quit, posting each onto the UI thread. onCreate starts the matrix, fills two
 * product tables keyed by ID, and logs in at once in portrait. Payment looks a product ID up in
 * both tables and copies the results into inherited fields before doSdkPay runs. A valid user from
 * onGotUserInfo is kept in mQihooUserInfo, which the forum call passes on.
 */
package com.synotra.metalblow.qh360;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.demosp.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.HashMap;

public class SdkMainActivity extends SdkUserBaseActivity {

	private ProgressDialog mProgress;
	/**
	 * Display names keyed by three-digit product ID strings such as "001".
	 */
	HashMap<String, String> productIdNameHM = new HashMap<String, String>();
	/**
	 * Prices in yuan, as strings, under the same keys as the name table.
	 */
	HashMap<String, String> productIdPriceHM = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Matrix.init runs before any SDK flow here, including the login a few lines down.
		Matrix.init(this);
		
		// The tables must be filled before any payment call, since an empty table makes every
		// product ID fail the lookup.
		initPayInfo();
		
		mIsLandscape = false;
		doSdkLogin(mIsLandscape);
	}

	private void initPayInfo() {
		productIdNameHM.put("001", "体验礼包"); //1元
		productIdNameHM.put("002", "畅玩礼包"); //9元
		productIdNameHM.put("003", "豪华礼包"); //20元
		productIdNameHM.put("004", "闯关礼包"); //30元
		
		productIdNameHM.put("005", "钻石*10 "); //1元
		productIdNameHM.put("006", "钻石*50 "); //3元
		productIdNameHM.put("007", "钻石*120 "); //6元
		productIdNameHM.put("008", "钻石*200 "); //9元

		productIdNameHM.put("009", "解锁游戏关卡"); //10元
		productIdNameHM.put("010", "解锁无限关卡"); //10元

		productIdNameHM.put("011", "额外球"); //3元
		productIdNameHM.put("012", "加速球"); //3元
		productIdNameHM.put("013", "巨型球"); //3元
		productIdNameHM.put("014", "补满体力"); //5元
		productIdNameHM.put("015", "复活"); //3元
		
		productIdPriceHM.put("001", "1"); //1元
		productIdPriceHM.put("002", "9"); //9元
		productIdPriceHM.put("003", "20"); //20元
		productIdPriceHM.put("004", "30"); //30元
		
		productIdPriceHM.put("005", "1"); //1元
		productIdPriceHM.put("006", "3"); //3元
		productIdPriceHM.put("007", "6"); //6元
		productIdPriceHM.put("008", "9"); //9元

		productIdPriceHM.put("009", "10"); //10元
		productIdPriceHM.put("010", "10"); //10元

		productIdPriceHM.put("011", "3"); //3元
		productIdPriceHM.put("012", "3"); //3元
		productIdPriceHM.put("013", "3"); //3元
		productIdPriceHM.put("014", "5"); //5元		
		productIdPriceHM.put("015", "3"); //3元
	}
	
	//Unity登陆
	public void unityCallSdkLogin() {
		Log.e("LFT", "开始登陆");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkLogin(mIsLandscape);
			}
		});
	}

	//Unity切换账号
	public void unityCallSdkSwitchAccount() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkSwitchAccount(mIsLandscape);
			}
		});
	}

	//Unity支付
	public void unityCallSdkFixedPay(String productId, String notifyUri) {
		// A null or unknown ID only shows a toast and returns, so no shared pay field changes.
		if (productIdNameHM.containsKey(productId)) {
			mProductId   = productId;
			mProductName = productIdNameHM.get(productId);
		} else {
			showToast("产品ID不存在");
			return;
		}
		
		// With the current tables both maps hold the same 15 keys, so this second check cannot
		// fail unless only one table is edited.
		if (productIdPriceHM.containsKey(productId)) {
			// For example, "007" gives the name from the first table and the amount "6".
			mFixedAmount = productIdPriceHM.get(productId);
		} else {
			showToast("产品ID不存在--2");
			return;
		}
		
		// These shared fields are all set before the pay runnable is posted, so a second pay call
		// made before it runs overwrites them.
		mNotifyUri = notifyUri;
		
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					doSdkPay(mIsLandscape, true);
				}catch(Exception ex) {
					Log.d("LFT-Pay", ex.toString());
					ex.printStackTrace();
				}
			}
		});
	}

	//Unity论坛
	public void unityCallSdkBBS() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkBBS(mQihooUserInfo, mIsLandscape);
			}
		});
	}

	//Unity退出
	public void unityCallSdkQuit() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkQuit(mIsLandscape);
			}
		});
	}
	
	@Override
	public void onGotUserInfo(final QihooUserInfo userInfo) {
		ProgressUtil.dismiss(mProgress);

		// A null or invalid user clears any stored user, so the forum call then receives null.
		if (userInfo != null && userInfo.isValid()) {
			mQihooUserInfo = userInfo;
		} else {
			Toast.makeText(this, R.string.get_user_fail, Toast.LENGTH_SHORT).show();
			clearLoginResult();
		}
	}
	
	private void clearLoginResult() {
		mQihooUserInfo = null;
	}
}
