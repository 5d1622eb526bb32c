/*
 * Turns a push message's data map into a system notification whose title and text are its "title"
 * and "body" entries, and whose tap opens MainAdvancedActivity. From Android O on, a channel is
 * created first because that builder needs a channel id. Older versions use the builder without
 * one.
 */
package messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;

import java.util.Map;

/**
 * Shows a push message to the user as a notification: its data's "title" and "body". Tapping it
 * opens the main screen.
 */
public class MessageHandler {
    private static final String CHANNEL_ID = "messages";

    /**
     * Static, so ids keep rising across every handler instance for the life of the process.
     */
    private static int nextId = 1;

    public void handle(Map<String, String> data) {
        Context context = App.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, MainAdvancedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        PendingIntent.FLAG_IMMUTABLE));
        // Post-increment: the first notification gets id 1, the next 2, so a new one never
        // replaces one still shown.
        manager.notify(nextId++, builder.build());
    }
}
