package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message: its sender, its id and its data map.
 */
public class RemoteMessage {
    private final String from;
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.data = data;
    }

    /** The data map. */
    public Map<String, String> getData() {
        // May return null here; Firebase's getData never does.
        return data;
    }

    /** The sender. */
    public String getFrom() {
        return from;
    }

    /** The message id. */
    public String getMessageId() {
        return messageId;
    }
}
