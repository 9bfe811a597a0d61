// Stand-in for the EaseMob chat SDK's com.easemob.chat.ImageMessageBody (chat service, not served by any
// registry here): an IMAGE message's picture: the file it was sent from (on the sending device), or the copy
// the chat service keeps at a remote address, known by the secret that unlocks it.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String secret;
    private final String localUrl;
    private final String remoteUrl;

    public ImageMessageBody(String secret) {
        this(null, null, secret);
    }

    /** A picture sent from this device. */
    public ImageMessageBody(File localFile) {
        this(localFile.getAbsolutePath(), null, null);
    }

    /** A picture kept by the chat service at remoteUrl. */
    public ImageMessageBody(String remoteUrl, String secret) {
        this(null, remoteUrl, secret);
    }

    private ImageMessageBody(String localUrl, String remoteUrl, String secret) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    /** Path of the picture on this device; null for a picture only the service holds. */
    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
