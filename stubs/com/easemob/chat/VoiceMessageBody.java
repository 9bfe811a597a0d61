// Stand-in for the EaseMob chat SDK's com.easemob.chat.VoiceMessageBody (chat service, not served by any
// registry here): a VOICE message's recording: its file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
    private final String localUrl;
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Seconds. */
    public int getLength() {
        return length;
    }
}
