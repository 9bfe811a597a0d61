// Stand-in for the EaseMob chat SDK's com.easemob.chat.ImageMessageBody (chat service, not served by any
// registry here): an IMAGE message's picture, known by the secret that unlocks its remote copy.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
    private final String secret;

    public ImageMessageBody(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }
}
