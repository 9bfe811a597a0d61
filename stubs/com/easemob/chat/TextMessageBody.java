// Stand-in for the EaseMob chat SDK's com.easemob.chat.TextMessageBody (chat service, not served by any
// registry here): the text of a TXT message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
