// Stand-in for the EaseMob chat SDK's message body base type (chat service, not served by any registry here):
// the content of an EMMessage; the subclasses are the kinds the app reads.
package com.easemob.chat;

public abstract class MessageBody {
}
