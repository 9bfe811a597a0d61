package com.pelletia.smarthome_doctor.workdesk.po;

/**
 * 录音音量检测: the voice level meter of the chat screens' voice input. The screens only create it;
 * nothing reads a level from it yet.
 */
public class SoundMeter {

	public SoundMeter() {
	}
}
