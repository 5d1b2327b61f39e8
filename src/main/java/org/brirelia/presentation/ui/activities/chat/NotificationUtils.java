/*
 * Turns an incoming XMPP chat message into a status-bar notification. On Android 8 and later it
 * first makes sure the notification channel exists. It then builds a notification that shows the
 * message body, opens the chat group list when tapped and disappears once tapped.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.brirelia.R;

public class NotificationUtils {
    private static final String CHANNEL_ID = "chat_messages";

    /**
     * Shows the message's body in the status bar until it is tapped, which opens the chat groups.
     * Each sender has one notification, replaced by the sender's next message.
     */
    public static void sendPersistentNotification(Application application, Message message) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so running this on every call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    application.getString(R.string.my_messages), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent intent = PendingIntent.getActivity(application, 0,
                new Intent(application, ChatGroupActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The bare address drops the resource part, so one sender on several devices shares one
        // notification id. For example, a@host/phone and a@host/laptop both map to a@host, and the
        // newer message replaces the shown one.
        String sender = StringUtils.parseBareAddress(message.getFrom());
        manager.notify(sender.hashCode(), new NotificationCompat.Builder(application, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_chat_message)
                .setContentTitle(application.getString(R.string.chat_new_message))
                .setContentText(message.getBody())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }
}
