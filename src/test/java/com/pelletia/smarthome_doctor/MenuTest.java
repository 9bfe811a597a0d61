/*
 * Robolectric tests of the side menu fragment that Start.menu finds by tag in MainActivity. Each
 * entry must start its screen, and the header and logout behave differently when logged out. The
 * online switch must move the doctor's isonline field in TestBackend, AppConfig, the menu icon and
 * the work desk icon together. The helpers use the real view tree: reach brings an entry fully on
 * screen before it is clicked, and click searches a tree for a shown TextView with a given label,
 * which also presses dialog buttons. Backend data is read while synchronized on
 * TestBackend.data().
 */
package com.pelletia.smarthome_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.guide.GuideActivity;
import com.pelletia.smarthome_doctor.menudesk.activity.PersonalCenter_FeedBack_Activity;
import com.pelletia.smarthome_doctor.menudesk.activity.RecordLookActivity;
import com.pelletia.smarthome_doctor.menudesk.activity.SingleChoiceListView;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Account_Message_Activity;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Setting_Activity;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.SwitchButtonCompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The side menu's entries, the online switch and logout. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Resets the backend so the seeded doctors start as the tests expect: doctor 10001 online and
	 * doctor 10002 offline.
	 */
	@Before
	public void setUp() {
		TestBackend.reset();
	}

	/**
	 * Returns the intent the click started, or null if none; getNextStartedActivity also takes it
	 * off the queue, so each started screen is checked once.
	 */
	private static Intent tap(MainActivity main, int id) {
		reach(main, id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The menu entry, once the menu has brought it whole onto the screen (scrolling if it must). */
	private static View reach(MainActivity main, int id) {
		View v = Start.menu(main).getView().findViewById(id);
		// immediate=true asks the scrolling parent to bring the whole rectangle into view without
		// animation.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		Rect shown = new Rect();
		// Fails if the entry is still clipped, so a click never lands on a view the user could not
		// see whole.
		assertTrue(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
		return v;
	}

	private static String isonline(String doctorId) {
		// The read takes the same lock the tests use around every access to the shared backend
		// data.
		synchronized (TestBackend.data()) {
			JsonObject d = TestBackend.data().doctor(doctorId);
			// The status is a two-character string, "01" for online and "00" for offline, as the
			// switch tests compare it.
			return d.get("isonline").getAsString();
		}
	}

	@Test
	public void entriesOpenTheirScreens() {
		MainActivity main = Start.login("13800000001", "123456");
		assertEquals("王志明", ((TextView) Start.menu(main).getView().findViewById(R.id.menu_userName)).getText());
		// Each pair is a clickable view id and the activity class its click must start.
		Object[][] entries = {
				{R.id.head_button_menu_right, PersonalCenter_Account_Message_Activity.class},
				{R.id.menu_item_choice, SingleChoiceListView.class},
				{R.id.menu_item_reord, RecordLookActivity.class},
				{R.id.menu_item_feedback, PersonalCenter_FeedBack_Activity.class},
				{R.id.menu_item_guide, GuideActivity.class},
				{R.id.menu_item_llSettings, PersonalCenter_Setting_Activity.class},
		};
		for (Object[] e : entries) {
			Intent i = tap(main, (Integer) e[0]);
			// Compared by class name because the started intent only holds a ComponentName.
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// The guide is opened with flag=true; the test also builds it from that intent, checks
			// its text and closes it.
			if (e[1] == GuideActivity.class) {
				assertTrue(i.getBooleanExtra("flag", false));
				GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, i).setup().get();
				assertTrue(AppTest.texts(guide.getWindow().getDecorView()).startsWith("使用指南|"));
				AppTest.click(guide, R.id.guide_close);
				assertTrue(guide.isFinishing());
			}
		}
		// The phone entry starts a dial intent, not a call, with the number in its data Uri.
		Intent dial = tap(main, R.id.menu_item_tvDail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-0000000", dial.getDataString());
	}

	@Test
	public void loggedOutHeaderOpensLoginAndLogoutOnlyCloses() {
		MainActivity main = Start.login("13800000001", "123456");
		// Only the flag is cleared and the activity stays, as it would after exit or logout.
		AppConfig.isLoggedIn = false; // as after logout or exit
		// onResume is called directly because the menu reads the flag there to choose between the
		// doctor's name and the login label.
		Start.menu(main).onResume();
		assertEquals("登录", ((TextView) Start.menu(main).getView().findViewById(R.id.menu_userName)).getText());
		assertEquals(PersonalCenter_Logining_Activity.class.getName(),
				tap(main, R.id.head_button_menu_right).getComponent().getClassName());
		// The latest dialog is taken before the click so the assertSame below proves no new dialog
		// appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		Start.menu(main).getView().findViewById(R.id.menu_logout).performClick();
		assertTrue(main.isFinishing());
		assertSame(before, ShadowDialog.getLatestDialog()); // no confirm dialog
	}

	@Test
	public void onlineSwitchKeepsTheServerAndMenuInStep() {
		MainActivity main = Start.login("13800000001", "123456"); // online ("01")
		SwitchButtonCompoundButton sw = Start.menu(main).switchButton;
		ImageView icon = (ImageView) Start.menu(main).getView().findViewById(R.id.menu_image_status);
		assertTrue(sw.isChecked());
		sw.performClick();
		// Waits for both the backend record and the in-memory user info to read offline, because
		// the server reply arrives asynchronously.
		AppTest.await(() -> "00".equals(isonline("10001")) && "00".equals(AppConfig.currentUserInfo.getOnlineStatus()));
		assertFalse(sw.isChecked());
		assertFalse(AppConfig.isOnline);
		// getCreatedFromResId tells which drawable resource the icon was set from.
		assertEquals(R.drawable.dot_grey, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// the work desk's own icon follows at once
		ImageView deskIcon = (ImageView) main.findViewById(R.id.actionbar_online_status_icon);
		assertEquals(R.drawable.actionbar_offline_icon, shadowOf(deskIcon.getDrawable()).getCreatedFromResId());
		sw.performClick();
		AppTest.await(() -> "01".equals(isonline("10001")) && "01".equals(AppConfig.currentUserInfo.getOnlineStatus()));
		assertTrue(sw.isChecked());
		assertEquals(R.drawable.dot_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void refusedSwitchIsPutBack() {
		MainActivity main = Start.login("13800000002", "abc123"); // offline ("00")
		SwitchButtonCompoundButton sw = Start.menu(main).switchButton;
		assertFalse(sw.isChecked());
		synchronized (TestBackend.data()) {
			// Renaming the doctor's id makes the switch request for 10002 fail; the record can
			// still be read as "gone".
			TestBackend.data().doctor("10002").addProperty("id", "gone"); // the server no longer knows the doctor
		}
		sw.performClick();
		// The failure toast shows that the reply has come back.
		AppTest.await(() -> "状态切换失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sw.isChecked());
		assertEquals("00", AppConfig.currentUserInfo.getOnlineStatus());
		// put back quietly: no second change is sent
		assertFalse(ShadowToast.showedToast("关闭在线状态"));
		// The renamed record is still offline, so no change reached it.
		assertEquals("00", isonline("gone"));
	}

	@Test
	public void goingOnlineFromTheWorkDeskPromptTurnsTheMenuSwitchOn() {
		MainActivity main = Start.login("13800000002", "abc123"); // offline: the work desk asks to go online
		SwitchButtonCompoundButton sw = Start.menu(main).switchButton;
		final Dialog[] prompt = new Dialog[1];
		// shown both finds the prompt and clicks the TextView with that text, returning null until
		// such a dialog shows; the assignment inside the lambda keeps the dialog it found.
		AppTest.await(() -> (prompt[0] = shown("您当前状态为离线，是否开启在线?")) != null);
		click(prompt[0].getWindow().getDecorView(), "确认");
		// Confirming must turn on the menu switch and the menu's online field as well as the
		// server status.
		AppTest.await(() -> sw.isChecked() && Start.menu(main).online);
		assertEquals("01", isonline("10002"));
		assertEquals("01", AppConfig.currentUserInfo.getOnlineStatus());
		assertTrue(AppConfig.isOnline);
	}

	@Test
	public void logoutConfirmsThenReturnsToLoginWithTheSessionCleared() {
		MainActivity main = Start.login("13800000001", "123456");
		// Waits for CCPConfig.check() to turn true after login, so the false after logout proves
		// that logout cleared it.
		AppTest.await(() -> CCPConfig.check());
		reach(main, R.id.menu_logout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Cancel closes the dialog and leaves the session as it was.
		click(d.getWindow().getDecorView(), "取消");
		assertFalse(d.isShowing());
		assertTrue(AppConfig.isLoggedIn);

		// Looked up directly because reach has already brought the entry on screen.
		Start.menu(main).getView().findViewById(R.id.menu_logout).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals(PersonalCenter_Logining_Activity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(AppConfig.isLoggedIn);
		assertFalse(CCPConfig.check());
	}

	/**
	 * Returns the first showing dialog that holds a visible TextView with the text, clicking that
	 * view along the way, or null if there is none, which keeps await polling.
	 */
	private static Dialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && click(d.getWindow().getDecorView(), text)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Depth-first search: a TextView or subclass, such as a Button, matches on its text only while
	 * isShown is true.
	 */
	private static boolean click(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
			v.performClick();
			return true;
		}
		if (v instanceof ViewGroup) {
			// Children are tried from last to first, so the view drawn on top wins when two share
			// a label.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				if (click(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}
}
