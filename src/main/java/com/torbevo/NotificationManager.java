/*
 * Posts one high-importance notification that opens a chosen activity when tapped. Callers chain
 * getInstance, then setPendingIntent, then generateNotification. The intent is held between those
 * calls, so setPendingIntent must come first.
 */
package com.torbevo;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ccap.R;
import com.torbevo.Utils.Constants;

public class NotificationManager {

    private final Context context;
    private Intent intent;

    private NotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new object, so an intent set on one instance is never seen by another.
     */
    public static NotificationManager getInstance(Context context) {
        return new NotificationManager(context);
    }

    public NotificationManager setPendingIntent(Class<?> activity, Bundle extras) {
        // CLEAR_TOP brings an existing copy of the activity forward instead of stacking a new one.
        // NEW_TASK is needed because the context may not be an activity.
        intent = new Intent(context, activity).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return this;
    }

    public void generateNotification(String message, int notificationId) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward, and creating one with an
        // existing id again is allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(Constants.CHANNEL_NAME, Constants.CHANNEL_NAME,
                    android.app.NotificationManager.IMPORTANCE_HIGH));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_NAME)
                .setSmallIcon(R.drawable.launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(notificationId, builder.build());
    }
}
