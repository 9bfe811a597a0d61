// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager (chat service, not served by any registry
// here): an in-process chat service. It keeps accounts, the user logged in, and each user's conversations;
// it logs in, sends (the message joins its conversation and the addressee's, its status and progress move on,
// the callback is called), takes incoming messages through receiveMessage and raises the events listeners
// registered for.
// Everything runs asynchronously on the service's own thread, as a chat service calls back.
package com.easemob.chat;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
    /** onError codes. */
    static final int ERROR_EMPTY_ACCOUNT = 101;
    static final int ERROR_WRONG_PASSWORD = 202;
    static final int ERROR_NOT_LOGGED_IN = 300;
    static final int ERROR_NO_ADDRESSEE = 500;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-service");
        t.setDaemon(true);
        return t;
    });
    private final CopyOnWriteArrayList<Registration> listeners = new CopyOnWriteArrayList<>();
    /** Guarded by this: account -> password; account -> (other user -> conversation). */
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    /** The conversations loaded for the user logged in. */
    private final Map<String, EMConversation> loaded = new HashMap<>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Registers for every event; registering a listener again replaces its filter. */
    public void registerEventListener(EMEventListener listener) {
        register(listener, null);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        EnumSet<EMNotifierEvent.Event> filter = EnumSet.noneOf(EMNotifierEvent.Event.class);
        for (EMNotifierEvent.Event e : events) {
            filter.add(e);
        }
        register(listener, filter);
    }

    private synchronized void register(EMEventListener listener, EnumSet<EMNotifierEvent.Event> filter) {
        unregisterEventListener(listener);
        listeners.add(new Registration(listener, filter));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        for (Registration r : listeners) {
            if (r.listener == listener) {
                listeners.remove(r);
            }
        }
    }

    /** A message whose sender asked for no notification (string attribute "silent" = "true"). */
    public boolean isSlientMessage(EMMessage message) {
        try {
            return "true".equals(message.getStringAttribute("silent"));
        } catch (EaseMobException e) {
            return false;
        }
    }

    /**
     * Logs the user in: an account seen for the first time is opened with this password, a known one must
     * give the same password. The callback runs on the service's thread.
     */
    public void login(final String user, final String password, final EMCallBack callback) {
        service.execute(() -> {
            int error = 0;
            String reason = null;
            synchronized (EMChatManager.this) {
                if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                    error = ERROR_EMPTY_ACCOUNT;
                    reason = "user name or password is empty";
                } else if (accounts.containsKey(user) && !accounts.get(user).equals(password)) {
                    error = ERROR_WRONG_PASSWORD;
                    reason = "wrong password for " + user;
                } else {
                    accounts.put(user, password);
                    currentUser = user;
                    loaded.clear();
                }
            }
            if (error == 0) {
                callback.onSuccess();
            } else {
                callback.onError(error, reason);
            }
        });
    }

    /** Loads the conversations of the user logged in. */
    public synchronized void loadAllConversations() {
        loaded.clear();
        if (currentUser != null) {
            loaded.putAll(conversationsOf(currentUser));
        }
    }

    /** The conversation of the user logged in with another user (made if new). */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation c = loaded.get(userName);
        if (c == null) {
            c = conversation(currentUser, userName);
            loaded.put(userName, c);
        }
        return c;
    }

    /** Brings the conversation up to date: returns once every send and receive asked before is applied. */
    public void asyncFetchMessage(EMConversation conversation) {
        try {
            service.submit(() -> { }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a message to message.getTo() from the user logged in: it joins their conversation, its status goes
     * INPROGRESS, then SUCCESS (progress 100) or FAIL, and the callback (may be null) is told. A sent message
     * reaches the addressee as receiveMessage delivers it, a copy of its own (the addressee's side is in this
     * process too).
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.direct = EMMessage.Direct.SEND;
        message.progress = 0;
        message.status = EMMessage.Status.INPROGRESS;
        service.execute(() -> {
            int error = 0;
            synchronized (EMChatManager.this) {
                if (currentUser == null) {
                    error = ERROR_NOT_LOGGED_IN;
                } else if (message.to == null || message.to.isEmpty()) {
                    error = ERROR_NO_ADDRESSEE;
                } else {
                    message.from = currentUser;
                    if (message.getType() != EMMessage.Type.CMD) {
                        conversation(currentUser, message.to).addMessage(message);
                    }
                }
            }
            if (error != 0) {
                message.status = EMMessage.Status.FAIL;
                if (callback != null) {
                    callback.onError(error, error == ERROR_NOT_LOGGED_IN ? "not logged in" : "no addressee");
                }
                return;
            }
            message.progress = 100;
            if (callback != null) {
                callback.onProgress(100, "100%");
            }
            receiveMessage(new EMMessage(message));
            message.status = EMMessage.Status.SUCCESS;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /**
     * The incoming side: a message from another user (message.getFrom()) reaches its addressee (getTo(), or the
     * user logged in when null). It joins the addressee's conversation with the sender; if the addressee is
     * logged in, listeners get EventNewMessage (EventNewCMDMessage for a CMD message, which joins no
     * conversation).
     */
    public void receiveMessage(final EMMessage message) {
        service.execute(() -> {
            boolean forCurrentUser;
            synchronized (EMChatManager.this) {
                message.direct = EMMessage.Direct.RECEIVE;
                if (message.to == null) {
                    message.to = currentUser;
                }
                if (message.to == null) {
                    return; // nobody to deliver to
                }
                message.status = EMMessage.Status.SUCCESS;
                if (message.getType() != EMMessage.Type.CMD) {
                    conversation(message.to, message.from).addMessage(message);
                }
                forCurrentUser = message.to.equals(currentUser);
            }
            if (forCurrentUser) {
                raise(new EMNotifierEvent(message.getType() == EMMessage.Type.CMD
                        ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message));
            }
        });
    }

    /** Marks a received message read; throws when nobody is logged in or the message is unknown. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        EMMessage message;
        synchronized (this) {
            if (currentUser == null) {
                throw new EaseMobException("not logged in");
            }
            message = conversation(currentUser, from).getMessage(msgId);
        }
        if (message == null) {
            throw new EaseMobException("no message " + msgId + " from " + from);
        }
        message.isAcked = true;
    }

    private void raise(EMNotifierEvent event) {
        for (Registration r : listeners) {
            if (r.events == null || r.events.contains(event.getEvent())) {
                r.listener.onEvent(event);
            }
        }
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> m = store.get(user);
        if (m == null) {
            m = new HashMap<>();
            store.put(user, m);
        }
        return m;
    }

    private EMConversation conversation(String user, String other) {
        Map<String, EMConversation> m = conversationsOf(user);
        EMConversation c = m.get(other);
        if (c == null) {
            c = new EMConversation();
            m.put(other, c);
        }
        return c;
    }

    private static final class Registration {
        final EMEventListener listener;
        final EnumSet<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, EnumSet<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.events = events;
        }
    }
}
