// Stand-in for the Easemob customer service SDK (hyphenate chat): the chat client. No chat server
// is reached: login with a user name succeeds and is remembered for this run, logout forgets it,
// and there are never unread messages.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    public static class ChatManager {
        public int getUnreadMsgsCount() {
            return 0;
        }
    }

    private static final ChatClient instance = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    private String loggedInUser;

    public static ChatClient getInstance() {
        return instance;
    }

    public synchronized boolean isLoggedInBefore() {
        return loggedInUser != null;
    }

    public void login(String userName, String password, Callback callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(1, "no user name");
            return;
        }
        synchronized (this) {
            loggedInUser = userName;
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            loggedInUser = null;
        }
        callback.onSuccess();
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
