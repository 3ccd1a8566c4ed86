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

import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Notify;

import java.util.List;

/**
 * Alarm target for insurance reminders. It posts one notification per entry from
 * getInsuranceNotifications.
 */
public class AlarmReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null list would throw in the loop. An empty list posts nothing and logs a count of 0.
        final List<Notify> notify2 = new MotoDatabase(context).getInsuranceNotifications();
        showInsuranceNotifications(notify2,context);
        Log.e("Moto Care","Background 2 service is Running!!!" + notify2.size());
    }

    public void showInsuranceNotifications(List<Notify> notify, Context context){
        Log.i("Start","notification2");
        // Both branches use i+100 here, apart from the ids from 0 that AlarmReceiver gives service
        // alerts while fewer than 100 are due. Each id is also its tap's request code.
        for (int i = 0; i < notify.size(); i++) {
            NotificationManager mNotifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, only on API 26+
                String channelId = "my_channel_01";
                CharSequence channelName = "Insurance alert";
                int channelImportance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName, channelImportance);
                // my_channel_01 is separate from the service and odometer channels, so users can
                // mute insurance alerts alone.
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
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(i+100,PendingIntent.FLAG_UPDATE_CURRENT);

                // Create a notification and set the notification channel.
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setContentTitle(notify.get(i).getTitle())
                        .setContentText(notify.get(i).getContent())
                        .setTicker("New Insurance Alert!")
                        .setSmallIcon(R.drawable.ic_bike)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(callbackPendingIntent)
                        .setChannelId(channelId);

                // Build the notification.
                Notification notification = notificationBuilder.build();
                // Issue the notification
                mNotifyManager.notify( i+100, notification);
            } else {

                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentTitle(notify.get(i).getTitle());
                builder.setContentText(notify.get(i).getContent());
                builder.setTicker("New Insurance Alert!");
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
                PendingIntent callbackPendingIntent = stackBuilder.getPendingIntent(i+100,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(callbackPendingIntent);
                mNotifyManager.notify( i+100, builder.build());

            }
        }
    }
}
