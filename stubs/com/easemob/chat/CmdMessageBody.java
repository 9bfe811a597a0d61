// Stand-in for the EaseMob chat SDK's com.easemob.chat.CmdMessageBody (chat service, not served by any
// registry here): the action of a CMD (command, no chat text) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
