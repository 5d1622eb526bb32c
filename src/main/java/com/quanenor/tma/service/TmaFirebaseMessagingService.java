package com.quanenor.tma.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanenor.tma.application.App;

import java.util.Map;

import messaging.MessageHandler;

/**
 * Receives push messages and hands their data map to the message handler; new tokens are stored in
 * the app.
 */
public class TmaFirebaseMessagingService extends FirebaseMessagingService {

    protected final MessageHandler messageHandler = new MessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + remoteMessage.h());
        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + remoteMessage.i());
        // Logs all data values joined with no separator.
        Log.d("TmaFirebaseMessagingService", "onMessageReceived: " + String.join("", remoteMessage.g().values()));

        Map<String, String> messageData = remoteMessage.g();
        messageHandler.handle(messageData);
    }

    @Override
    public void t(String token) {
        super.t(token);
        Log.i("TmaFirebaseMessagingService", "onNewToken");
        App.getInstance().setDeviceToken(token);
    }
}
