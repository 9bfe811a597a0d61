// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMMessage (chat service, not served by any registry
// here): one chat message with its sender, addressee, type, body, string attributes and send state.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public Direct direct;
    public boolean isAcked;
    /** Send progress in percent. */
    public volatile int progress;
    public volatile Status status = Status.CREATE;

    private final String msgId;
    private final Type type;
    private final ChatType chatType = ChatType.Chat;
    private final MessageBody body;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    String from;
    String to;

    /**
     * A message between two users. To send: direction SEND, the addressee in to (from is the user logged in);
     * for an incoming message: direction RECEIVE, the sender in from (to defaults to the user logged in).
     */
    public EMMessage(Type type, Direct direct, String from, String to, MessageBody body) {
        this.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
    }

    /** The addressee's copy of a sent message, for receiveMessage: the same id, type, users, body and attributes. */
    EMMessage(EMMessage sent) {
        this.msgId = sent.msgId;
        this.type = sent.type;
        this.from = sent.from;
        this.to = sent.to;
        this.body = sent.body;
        synchronized (sent.attributes) {
            attributes.putAll(sent.attributes);
        }
    }

    public EMMessage setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
        return this;
    }

    /** The attribute's value; an attribute the message doesn't carry throws. */
    public String getStringAttribute(String key) throws EaseMobException {
        synchronized (attributes) {
            if (!attributes.containsKey(key)) {
                throw new EaseMobException("attribute " + key + " not found");
            }
            return attributes.get(key);
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    @Override
    public String toString() {
        synchronized (attributes) {
            return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", type:" + type + ", direct:" + direct
                    + ", status:" + status + ", attributes:" + attributes + "}";
        }
    }
}
