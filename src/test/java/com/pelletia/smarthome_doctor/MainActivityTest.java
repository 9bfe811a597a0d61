/*
 * Robolectric tests that drive the app from its launcher, through login, into MainActivity. They
 * check which fragment fills R.id.content_Id after tab clicks or a notification intent, how the
 * unread badge reacts to local broadcasts, and the two-press back exit. Each test resets the test
 * backend and logs in through Start.login, so the shared AppConfig flags are set by the real login
 * path. Fragment switches and server replies arrive asynchronously, so the tests poll with
 * AppTest.await instead of asserting right after a click.
 */
package com.pelletia.smarthome_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientFragment;
import com.pelletia.smarthome_doctor.news.fragment.News_Main;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The launcher opens the login screen, login opens the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs before every test so server data changed by an earlier test, such as a doctor's online
	 * status, does not carry into the next one.
	 */
	@Before
	public void setUp() {
		TestBackend.reset();
	}

	@Test
	public void launcherIsTheLoginScreenWhichOpensTheMainScreen() {
		// Start.launch builds the activity from the package's launch intent and asserts its class
		// equals the launch component, so this check ties the launcher entry to the login screen.
		Activity first = Start.launch();
		assertTrue(first instanceof PersonalCenter_Logining_Activity);
		MainActivity main = Start.login("13800000001", "123456");
		// Login must set the process-wide AppConfig.isLoggedIn flag, which backTwiceExits later
		// expects to be cleared.
		assertTrue(AppConfig.isLoggedIn);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof WorkDeskFragment);
	}

	@Test
	public void tabButtonsSwitchTheTabs() {
		MainActivity main = Start.login("13800000001", "123456");
		// performClick only starts the switch, so await polls until the fragment manager reports
		// the new fragment in the content container.
		main.findViewById(R.id.nav_item2).performClick();
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof MyPatientFragment);
		main.findViewById(R.id.nav_item3).performClick();
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof News_Main);
		// The earlier tab's fragment, found by its tag, must be hidden rather than left visible
		// under the new one.
		assertTrue(main.getFragmentManager().findFragmentByTag("some_fragment").isHidden());
		main.findViewById(R.id.nav_item1).performClick();
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof WorkDeskFragment);
		assertTrue(main.getFragmentManager().findFragmentByTag("check_fragment").isHidden());
	}

	@Test
	public void workDeskNotificationOpensTheWorkDeskOnce() {
		MainActivity main = Start.login("13800000001", "123456");
		// A plain Instrumentation is used only to call pause, new intent and resume in the order
		// Android uses when a notification tap reaches a running activity.
		Instrumentation screen = new Instrumentation();
		// the work desk push's notification is tapped while My patients shows
		main.findViewById(R.id.nav_item2).performClick();
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof MyPatientFragment);
		screen.callActivityOnPause(main);
		// cometype 1 is the extra that the work desk push puts on its MainActivity intent (see
		// PushTest), and it must bring the work desk tab forward.
		screen.callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra("cometype", 1));
		screen.callActivityOnResume(main);
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof WorkDeskFragment);
		// later, back from another screen, the tab the doctor chose stays
		main.findViewById(R.id.nav_item2).performClick();
		AppTest.await(() -> main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof MyPatientFragment);
		// A pause and resume with no new intent must not apply the earlier cometype again, so the
		// doctor's chosen tab stays; the always-true await lets one polling round pass before the
		// check.
		screen.callActivityOnPause(main);
		screen.callActivityOnResume(main);
		AppTest.await(() -> true);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_Id) instanceof MyPatientFragment);
	}

	/**
	 * Sends the app's unread-count local broadcast: msgFromType selects the source ("1" work desk,
	 * "0" chat, as the calls below use it) and msgNumber is its count.
	 */
	private static void unread(String from, int n) {
		Intent i = new Intent("test_msgNumber");
		i.putExtra("msgFromType", from);
		i.putExtra("msgNumber", n);
		LocalBroadcastManager.getInstance(AppConfig.appContext).sendBroadcast(i);
	}

	@Test
	public void unreadBadgeFollowsTheBroadcasts() {
		// the work desk's own counts arrive first: the doctor's pending questions on the server
		final long[] last = new long[1];
		// Registered before login so it catches the work-desk counts sent while the main screen
		// starts; it records the time of the latest one.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// Counts from any other source leave last[0] as it was.
				last[0] = "1".equals(i.getStringExtra("msgFromType")) ? System.currentTimeMillis() : last[0];
			}
		}, new IntentFilter("test_msgNumber"));
		MainActivity main = Start.login("13800000001", "123456");
		// Waits until a work-desk count has arrived and 1.5 s have passed with no newer one, so
		// the badge shows the final startup count.
		AppTest.await(() -> last[0] > 0 && System.currentTimeMillis() - last[0] > 1500);
		View badge = main.findViewById(R.id.message_badge);
		// Relies on the reset backend holding pending questions for this doctor.
		assertTrue(main.workDeskMsgCount > 0);
		assertEquals(View.VISIBLE, badge.getVisibility());

		unread("1", 0); // work desk read
		unread("0", 0); // chat read
		// The badge hides only once both counts are zero; clearing just one would leave it
		// visible.
		AppTest.await(() -> badge.getVisibility() == View.GONE);
		// Any non-zero chat count shows the badge again.
		unread("0", 2); // two chat messages
		AppTest.await(() -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Start.login("13800000001", "123456");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed (returns true) and only shows the press-again toast;
		// the activity keeps running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A second press right after the first finishes the activity and clears the login flag.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertFalse(AppConfig.isLoggedIn);
	}
}
