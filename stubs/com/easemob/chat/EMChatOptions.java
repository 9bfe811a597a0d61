// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatOptions (chat service, not served by any registry
// here): the chat service's options; the app only holds on to it.
package com.easemob.chat;

public class EMChatOptions {
    EMChatOptions() {
    }
}
