package pelbedex.android.motocare.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;
import app.common.PrefsStore;

import java.util.Calendar;

/**
 * Schedules the repeating alarms for AlarmReceiver (request code 0) and AlarmReceiver2 (request
 * code 1).
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Build the intent to call the receiver
        Intent intent1 = new Intent(context, AlarmReceiver.class);

        // FLAG_NO_CREATE only looks up. A non-null result means the PendingIntent already exists,
        // so scheduling is skipped and repeated broadcasts don't add alarms. The request code must
        // match the one used just below.
        boolean alarmUp1 = (PendingIntent.getBroadcast(context, 0,
                intent1, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp1) {

            // Create the pending intent to send the broadcast
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);

            AlarmManager alarm = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

            // Schedule the alarm!

            // Set the alarm to start at approximately hour:minutes time.
            Calendar closestTime = Calendar.getInstance();
            Calendar calendarNext = (Calendar) closestTime.clone();
            calendarNext.set(Calendar.HOUR_OF_DAY, AppUtils.listPageSize);
            calendarNext.set(Calendar.MINUTE, AppUtils.pendingCount);
            calendarNext.set(Calendar.SECOND, 0);
            calendarNext.set(Calendar.MILLISECOND, 0);
            // A target at or before now moves to the next day. For example, run at 10:30 with a
            // 09:00 target and the first alarm fires at 09:00 tomorrow.
            if (calendarNext.compareTo(closestTime) <= 0) {
                calendarNext.add(Calendar.DATE,1);
            }
            // The interval is days times 86,400,000 ms. The long cast keeps it from overflowing
            // int: 30 days is 2,592,000,000 ms. The alarm is inexact, so the system may shift each
            // delivery.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNext.getTimeInMillis(),
                    (1000 * 60 * 60 * 24 * (long)PrefsStore.getInstance(context).getServiceReminder()), pendingIntent);

            Log.e("Moto Care","Alarm Started!!!");
        }

        // Build the intent to call the receiver
        Intent intent2 = new Intent(context, AlarmReceiver2.class);

        boolean alarmUp2 = (PendingIntent.getBroadcast(context, 1,
                intent2, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp2) {

            // Create the pending intent to send the broadcast
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent2, 0);

            AlarmManager alarm = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

            // Schedule the alarm!

            // Set the alarm to start at approximately hour:minutes time.

            Calendar closestTime = Calendar.getInstance();
            Calendar calendarNext = (Calendar) closestTime.clone();
            calendarNext.set(Calendar.HOUR_OF_DAY, AppUtils.defaultReminderDays);
            calendarNext.set(Calendar.MINUTE, AppUtils.retryCount);
            calendarNext.set(Calendar.SECOND, 0);
            calendarNext.set(Calendar.MILLISECOND, 0);
            if (calendarNext.compareTo(closestTime) <= 0) {
                calendarNext.add(Calendar.DATE,1);
            }
            // Uses the same getServiceReminder interval as the first alarm.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNext.getTimeInMillis(),
                    (1000 * 60 * 60 * 24 * (long)PrefsStore.getInstance(context).getServiceReminder()), pendingIntent);
            Log.e("Moto Care","Alarm2 Started!!!");
        }

    }
}
