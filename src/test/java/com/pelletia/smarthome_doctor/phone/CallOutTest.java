package com.pelletia.smarthome_doctor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 12 job 4: calling a patient on the VoIP service, as the work desk's phone cards start the call. */
@RunWith(RobolectricTestRunner.class)
public class CallOutTest {

	@Before
	public void setUp() {
		CCPConfig.VoIP_ID = "80010001";
	}

	@Test
	public void callShowsItsStatesAndHangingUpEndsIt() {
		final List<String> updates = new ArrayList<String>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates.add(intent.getStringExtra("serviceIDforPhone") + "/" + intent.getStringExtra("phonetype"));
			}
		}, new IntentFilter("test_phonestateUpdate"));

		CallOutActivity call = Robolectric.buildActivity(CallOutActivity.class, callIntent("13900000001")).setup().get();
		assertEquals("张三", text(call, R.id.tv_call_name));
		assertEquals("13900000001", text(call, R.id.tv_call_number));
		assertEquals("正在呼叫…", text(call, R.id.tv_call_state));
		idle(1);
		assertEquals("等待对方接听…", text(call, R.id.tv_call_state));
		idle(2);
		assertEquals("通话中 00:00", text(call, R.id.tv_call_state));
		idle(65);
		assertEquals("通话中 01:05", text(call, R.id.tv_call_state));

		call.findViewById(R.id.btn_call_hangup).performClick();
		idle(0);
		assertEquals("通话结束", text(call, R.id.tv_call_state));
		assertTrue(call.isFinishing());
		assertEquals("[s-301/00]", updates.toString());
	}

	@Test
	public void callWithoutVoipAccountFailsAndTheButtonCloses() {
		CCPConfig.VoIP_ID = "";
		CallOutActivity call = Robolectric.buildActivity(CallOutActivity.class, callIntent("13900000001")).setup().get();
		assertEquals("呼叫失败", text(call, R.id.tv_call_state));
		idle(5);
		assertEquals("呼叫失败", text(call, R.id.tv_call_state));
		assertFalse(call.isFinishing());
		call.findViewById(R.id.btn_call_hangup).performClick();
		assertTrue(call.isFinishing());
	}

	/** As WorkDesk_Detail_ListAdapter.startVoipCall starts it. */
	private static Intent callIntent(String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallOutActivity.class);
		intent.putExtra("VoIPInput", number);
		intent.putExtra("mode", "direct_talk");
		intent.putExtra("doctor_Name", "张三");
		intent.putExtra("serviceIDforPhone", "s-301");
		intent.putExtra("phonetype", "00");
		return intent;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(CallOutActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
