/*
 * Robolectric tests of SdkMainActivity driven through Matrix's dialogs. Each test starts with the
 * login screen already open from launch and answers it with typeAccount or press. It then makes
 * the activity's unityCall* methods from a worker thread through UnityHost.call. Assertions read
 * the stored user, the latest toast, the latest dialog and whether the activity is finishing.
 * Because screen() returns the latest dialog, assertSame on a saved dialog proves that a call
 * opened no new screen.
 */
package com.synotra.metalblow.qh360;

import static com.synotra.metalblow.qh360.UnityHost.call;
import static com.synotra.metalblow.qh360.UnityHost.press;
import static com.synotra.metalblow.qh360.UnityHost.screen;
import static com.synotra.metalblow.qh360.UnityHost.shown;
import static com.synotra.metalblow.qh360.UnityHost.typeAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkMainActivityTest {

	private SdkMainActivity activity;

	@Before
	public void launch() {
		// setupActivity runs the lifecycle through resume, after which the login screen is
		// expected to be showing.
		activity = Robolectric.setupActivity(SdkMainActivity.class);
	}

	@Test
	public void loginAnswersTheAccountAsTheUser() throws Exception {
		assertTrue(shown(screen()).startsWith("360账号登录"));
		typeAccount("alice");
		// A second login replaces the stored user with the newly typed account.
		assertEquals("alice", activity.mQihooUserInfo.getName());

		call(activity::unityCallSdkLogin);
		typeAccount("bob");
		assertEquals("bob", activity.mQihooUserInfo.getName());
	}

	@Test
	public void emptyOrCancelledLoginLeavesNoUser() throws Exception {
		typeAccount("alice");
		call(activity::unityCallSdkLogin);
		// A blank account still gets an OK answer with a data object from Matrix, yet the stored
		// user must become null and a failure toast appear.
		typeAccount("");
		assertNull(activity.mQihooUserInfo);
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());

		typeAccount("alice");
		// Resetting ensures the next assertion sees a toast raised by the cancel, not the one left
		// from the blank login.
		ShadowToast.reset();
		call(activity::unityCallSdkLogin);
		// Cancel answers with no data object, so fromAnswer yields null.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(activity.mQihooUserInfo);
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountReplacesTheUser() throws Exception {
		typeAccount("alice");
		call(activity::unityCallSdkSwitchAccount);
		assertTrue(shown(screen()).startsWith("切换账号"));
		typeAccount("bob");
		assertEquals("bob", activity.mQihooUserInfo.getName());
	}

	@Test
	public void fixedPayShowsTheProductAndAnswersUnpaid() throws Exception {
		typeAccount("alice");
		// The pay screen's text comes only from the order extras, so this checks the name and
		// amount SdkMainActivity picks for 003. Confirming answers UNPAID.
		call(() -> activity.unityCallSdkFixedPay("003", "http://localhost/notify"));
		assertEquals("360支付: 豪华礼包  20元", shown(screen()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("支付结果：未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownProductOpensNoPayScreen() throws Exception {
		typeAccount("alice");
		call(() -> activity.unityCallSdkFixedPay("001", null));
		// The latest dialog is kept so that a pay screen opened for 999 would show up as a
		// different object.
		AlertDialog lastPayScreen = screen();
		press(DialogInterface.BUTTON_NEGATIVE);

		// An unknown id must be refused with a toast before any screen opens.
		call(() -> activity.unityCallSdkFixedPay("999", null));
		assertEquals("产品ID不存在", ShadowToast.getTextOfLatestToast());
		assertSame(lastPayScreen, screen());
	}

	@Test
	public void payAndForumNeedALoggedInUser() throws Exception {
		// Cancelling the launch login leaves no user, and the login dialog stays the latest one.
		press(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog loginScreen = screen();

		call(() -> activity.unityCallSdkFixedPay("003", null));
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		call(activity::unityCallSdkBBS);
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		// Neither refused call opened a dialog.
		assertSame(loginScreen, screen());
	}

	@Test
	public void forumNamesTheUser() throws Exception {
		typeAccount("alice");
		call(activity::unityCallSdkBBS);
		// The forum greeting carries the stored user's name through the USER_NAME extra.
		assertEquals("360游戏论坛: 欢迎，alice", shown(screen()));
	}

	@Test
	public void quitFinishesOnlyWhenConfirmed() throws Exception {
		typeAccount("alice");
		call(activity::unityCallSdkQuit);
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel answers CANCELLED, which doSdkQuit ignores; only the confirmed quit below calls
		// finish().
		assertFalse(activity.isFinishing());

		call(activity::unityCallSdkQuit);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
