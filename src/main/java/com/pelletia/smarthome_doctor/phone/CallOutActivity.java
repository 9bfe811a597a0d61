/*
 * Starts the call in onCreate with this screen as the CCPCall listener, then lets the call
 * callbacks drive everything: each state callback rewrites stateText, onCallAnswered starts a
 * once-a-second talk timer on handler, and onCallReleased stops it, sends the work-desk broadcast
 * and closes the screen. The inCall flag, shared by hangUp and onDestroy, decides whether a live
 * call must be released first or the screen can just close.
 */
package com.pelletia.smarthome_doctor.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.hisun.phone.core.voice.CCPCall;

/**
 * 呼出电话: calls VoIPInput from the doctor's VoIP account (CCPConfig.VoIP_ID) and shows the call's
 * states; doctor_Name is the name of the one called. When a call started for a phone service of the
 * work desk (serviceIDforPhone, phonetype) ends, the service is told with the local broadcast
 * test_phonestateUpdate; a call started without one tells nobody.
 */
public class CallOutActivity extends BaseActivity implements CCPCall.CallStateListener {

	private TextView stateText;
	private String callId;
	private boolean inCall;
	private long answeredAt;
	private final Handler handler = new Handler();
	/**
	 * Reschedules itself to the next whole second of talk time, e.g. at 2350 ms it shows 00:02 and
	 * runs again 650 ms later, at 3000 ms.
	 */
	private final Runnable durationTicker = new Runnable() {
		@Override
		public void run() {
			long talked = SystemClock.elapsedRealtime() - answeredAt;
			long seconds = talked / 1000;
			stateText.setText(getString(R.string.call_state_talking,
					String.format("%02d:%02d", seconds / 60, seconds % 60)));
			// next whole second of the call
			handler.postDelayed(this, 1000 - talked % 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_out);
		Intent intent = getIntent();
		String number = intent.getStringExtra("VoIPInput");
		((TextView) findViewById(R.id.tv_call_name)).setText(intent.getStringExtra("doctor_Name"));
		((TextView) findViewById(R.id.tv_call_number)).setText(number);
		stateText = (TextView) findViewById(R.id.tv_call_state);
		findViewById(R.id.btn_call_hangup).setOnClickListener(this);
		// Set before makeCall, so a hang-up or onDestroy before any callback still releases the
		// call; only the failure and release callbacks clear it.
		inCall = true;
		callId = CCPCall.makeCall(CCPConfig.VoIP_ID, number, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_call_hangup) {
			hangUp();
		}
	}

	@Override
	public void onBackPressed() {
		hangUp();
	}

	/**
	 * A live call is only released here; its onCallReleased callback then finishes the screen.
	 * After a failed call no callback will come, so the screen finishes directly.
	 */
	private void hangUp() {
		if (inCall) {
			CCPCall.releaseCall(callId);
		} else {
			finish();
		}
	}

	@Override
	public void onCallProceeding(String id) {
		stateText.setText(R.string.call_state_proceeding);
	}

	@Override
	public void onCallAlerting(String id) {
		stateText.setText(R.string.call_state_alerting);
	}

	@Override
	public void onCallAnswered(String id) {
		answeredAt = SystemClock.elapsedRealtime();
		// Runs at once to show 00:00 and start the self-posting chain.
		durationTicker.run();
	}

	@Override
	public void onMakeCallFailed(String id, int reason) {
		// The screen stays open showing the failure until the user presses hang-up or back.
		inCall = false;
		stateText.setText(R.string.call_state_failed);
	}

	@Override
	public void onCallReleased(String id) {
		inCall = false;
		// Stops the ticker so it no longer reposts itself after the call ends.
		handler.removeCallbacks(durationTicker);
		stateText.setText(R.string.call_state_released);
		// Only a call started for a work-desk service carries this extra.
		if (getIntent().hasExtra("serviceIDforPhone")) {
			Intent update = new Intent("test_phonestateUpdate");
			update.putExtra("serviceIDforPhone", getIntent().getStringExtra("serviceIDforPhone"));
			update.putExtra("phonetype", getIntent().getStringExtra("phonetype"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(update);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(durationTicker);
		// Leaving the screen while the call is still live ends the call too.
		if (inCall) {
			CCPCall.releaseCall(callId);
		}
		super.onDestroy();
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}
}
