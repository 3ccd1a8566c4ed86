package pelbedex.android.motocare.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Notify;

import java.util.List;

/**
 * Alarm target that posts one notification per service entry, then an odometer reminder if the app
 * has gone unopened long enough.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null list would throw in the loop below. An empty list posts nothing.
        final List<Notify> notify = new MotoDatabase(context).getServiceNotifications();
        showNotifications(notify,context);
        // Runs after the service alerts however many were posted.
        showOdometerReminder(context);
        Log.e("Moto Care","Background service is Running!!!");
    }

    public void showNotifications(List<Notify> notify, Context context){
        Log.i("Start","notification");
        // Notification ids come from the list index, so the same index on a later run replaces the
        // earlier notification. Each id is also its tap's request code, so every notification
        // keeps its own title and content.
        for (int i = 0; i < notify.size(); i++) {
            NotificationManager mNotifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Below API 26 there are no channels, so the else branch posts without one.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, only on API 26+
                String channelId = "my_channel_02";
                CharSequence channelName = "Service alert";
                int channelImportance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName, channelImportance);
                // Creating an existing channel id again is allowed. A changed importance here
                // won't apply to a channel that was already created.
                mNotifyManager.createNotificationChannel(notificationChannel);

                //define callback details
                Intent callbackIntent = new Intent(context, MainActivity.class);
                callbackIntent.putExtra("alrt_title", notify.get(i).getTitle());
                callbackIntent.putExtra("alrt_content", notify.get(i).getContent());

                //Creates an explicit intent for an Activity in your app

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(callbackIntent);
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(i,PendingIntent.FLAG_UPDATE_CURRENT);

                // Create a notification and set the notification channel.
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setContentTitle(notify.get(i).getTitle())
                        .setContentText(notify.get(i).getContent())
                        .setTicker("New Service Alert!")
                        .setSmallIcon(R.drawable.ic_bike)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(callbackPendingIntent)
                        .setChannelId(channelId);

                // Build the notification.
                Notification notification = notificationBuilder.build();
                // Issue the notification
                mNotifyManager.notify( i, notification);
            } else {

                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentTitle(notify.get(i).getTitle());
                builder.setContentText(notify.get(i).getContent());
                builder.setTicker("New Service Alert!");
                builder.setSmallIcon(R.drawable.ic_bike);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                //define callback details
                Intent callbackIntent = new Intent(context, MainActivity.class);
                callbackIntent.putExtra("alrt_title", notify.get(i).getTitle());
                callbackIntent.putExtra("alrt_content", notify.get(i).getContent());

                //Creates an explicit intent for an Activity in your app

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(callbackIntent);
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(i,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(callbackPendingIntent);
                // Ids start at 0 in both branches; AlarmReceiver2's insurance alerts start at 100.
                mNotifyManager.notify(i, builder.build());
            }
        }
    }

    public void showOdometerReminder(Context context){
        long hours = PrefsStore.getInstance(context).getHoursSinceLastOpen();
        // The check is strictly greater, so at exactly 48 hours no reminder is posted. From 49
        // hours on, one is posted on every run.
        if(hours > 48){
            NotificationManager mNotifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, only on API 26+
                String channelId = "my_channel_03";
                CharSequence channelName = "Daily alert";
                // Default importance, lower than the HIGH service alert channel.
                int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName, channelImportance);
                mNotifyManager.createNotificationChannel(notificationChannel);

                //define callback details
                Intent callbackIntent = new Intent(context, MainActivity.class);

                //Creates an explicit intent for an Activity in your app

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(callbackIntent);
                // Its own request code, the notification id, keeps the service alerts' extras.
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(1000001,PendingIntent.FLAG_UPDATE_CURRENT);

                // Create a notification and set the notification channel.
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setContentTitle("Reminder! Odometer Reading")
                        .setContentText("Click here, If you forgot to note Odometer reading")
                        .setTicker("Odometer Reading Reminder!")
                        .setSmallIcon(R.drawable.ic_bike)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(callbackPendingIntent)
                        .setChannelId(channelId);

                // Build the notification.
                Notification notification = notificationBuilder.build();
                // Issue the notification
                mNotifyManager.notify( 1000001, notification);
            } else {

                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentTitle("Reminder! Odometer Reading");
                builder.setContentText("Click here, If you forgot to note Odometer reading");
                builder.setTicker("Odometer Reading Reminder!");
                builder.setSmallIcon(R.drawable.ic_bike);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                //define callback details
                Intent callbackIntent = new Intent(context, MainActivity.class);

                //Creates an explicit intent for an Activity in your app

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(callbackIntent);
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(1000001,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(callbackPendingIntent);
                // Both branches use the fixed id 1000001, so a new reminder replaces an unread one
                // instead of stacking. It stays clear of the index-based ids unless a list holds
                // over a million entries.
                mNotifyManager.notify( 1000001, builder.build());
            }
        }
    }

}
