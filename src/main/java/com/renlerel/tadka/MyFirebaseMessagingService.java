/*
 * Turns incoming push messages into local broadcasts and system notifications. A message with a
 * notification payload sends a "notification" broadcast and always posts a notification. A
 * data-only message whose noti_data_type is "message" sends "messages_chat" and "messages"
 * broadcasts carrying any user_id, and posts a notification only when push_message is present.
 * sendNotification builds a notification that opens SplashActivity with every data entry as an
 * extra, plus an optional big picture loaded from the image URL.
 */
package com.renlerel.tadka;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import util.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String token) {
        // The token itself is neither logged nor stored here.
        Log.d("MyFirebaseMsgService", "Refreshed token received");
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom() + " data=" + remoteMessage.getData().size() + " body=" + remoteMessage.getNotification().getBody());
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody() +
                    "image=" + remoteMessage.getNotification().getImageUrl());

            Intent mag = new Intent("notification");
            // Sent with no extras, before the notification is built.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mag);

            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData(),
                    remoteMessage.getNotification().getImageUrl());
        } else if (remoteMessage.getData().containsKey("noti_data_type") && remoteMessage.getData().getOrDefault("noti_data_type", null).equalsIgnoreCase("message")) {
            Intent mag = new Intent("messages_chat");
            if (remoteMessage.getData().containsKey("user_id")) {
                mag.putExtra("user_id", remoteMessage.getData().getOrDefault("user_id", null));
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mag);

            Utils.log("msg broad sent=" + false);

            Intent intent = new Intent("messages");
            if (remoteMessage.getData().containsKey("user_id")) {
                intent.putExtra("user_id", remoteMessage.getData().getOrDefault("user_id", null));
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);


            if (remoteMessage.getData().containsKey("push_message")) {
                // Data-only messages get a fixed title and no image; the whole data map still goes
                // into the tap intent.
                sendNotification("Brightfield",
                        remoteMessage.getData().getOrDefault("push_message", null), remoteMessage.getData(), null);
            }
        }
    }

    public final void sendNotification(String title, String messageBody, Map<String, String> data, Uri notiImage) {

        Intent intent = new Intent(this, SplashActivity.class);
        // Every data entry becomes a string extra of the same name; a null value is stored as the
        // text "NULL".
        for (String key : data.keySet()) {
            Log.e("main", "data=" + key + " : " + (data.get(key) != null ? data.get(key) : "NULL"));
            intent.putExtra(key, data.get(key) != null ? data.get(key) : "NULL");
        }
        // With CLEAR_TOP, activities above an existing SplashActivity in the task are closed
        // instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification has its own id, from the clock, which is also the request code of its
        // PendingIntent, so an older notification keeps its own extras and is not replaced.
        int notificationId = (int) System.currentTimeMillis();
        // The int cast keeps only the low 32 bits of the millisecond clock, so the id can be
        // negative and repeats after 2^32 ms, about 49.7 days.
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare mutability, hence FLAG_IMMUTABLE;
        // FLAG_UPDATE_CURRENT replaces the extras if a PendingIntent with the same request code
        // still exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }


        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bm;
        try {
            // get() blocks until the bitmap is loaded; here it is reached from onMessageReceived,
            // which Firebase calls off the main thread. On IOException the large icon stays null.
            bm = Picasso.with(getApplicationContext()).load(R.mipmap.ic_launcher).get();
        } catch (IOException e) {
            e.printStackTrace();
            bm = null;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(messageBody);
        builder.setAutoCancel(true);
        builder.setLargeIcon(bm);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);

        if (notiImage != null) {
            try {
                // Downloaded the same way; if it fails, the trace is printed and the notification
                // is posted without the big-picture style.
                Bitmap notificationLargeIcon = Picasso.with(getApplicationContext()).load
                        (notiImage.toString()).get();
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(notificationLargeIcon);
                style.setSummaryText(messageBody);

                builder.setStyle(style);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // repeating this for each notification changes nothing.
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();


        // Posted under the same id used as the PendingIntent's request code.
        notificationManager.notify(notificationId /* ID of notification */, notification);
    }
}
