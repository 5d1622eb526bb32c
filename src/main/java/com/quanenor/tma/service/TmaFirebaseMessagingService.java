/*
 * Receives Firebase Cloud Messaging events: each message is logged and its data map is passed to a
 * single MessageHandler, and each new registration token is stored with App.setDeviceToken.
 */
package com.quanenor.tma.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanenor.tma.application.App;

import java.util.Map;

import messaging.MessageHandler;

public class TmaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Created once per service instance and reused for every incoming message.
     */
    protected final MessageHandler messageHandler = new MessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + remoteMessage.getFrom());
        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + remoteMessage.getMessageId());
        // String.join with an empty separator runs the payload values together in the map's
        // iteration order.
        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + String.join("", remoteMessage.getData().values()));

        Map<String, String> messageData = remoteMessage.getData();
        messageHandler.handle(messageData);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("TmaFirebaseMessagingService", "onNewToken");
        App.getInstance().setDeviceToken(token);
    }
}
