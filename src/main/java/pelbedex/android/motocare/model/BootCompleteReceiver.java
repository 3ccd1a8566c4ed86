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
        Intent serviceAlarmIntent = new Intent(context, AlarmReceiver.class);

        // FLAG_NO_CREATE only looks up. A non-null result means the PendingIntent already exists,
        // so scheduling is skipped and repeated broadcasts don't add alarms. The request code must
        // match the one used just below.
        boolean serviceAlarmSet = (PendingIntent.getBroadcast(context, 0,
                serviceAlarmIntent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!serviceAlarmSet) {

            // Create the pending intent to send the broadcast
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, serviceAlarmIntent, 0);

            AlarmManager alarm = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

            // Schedule the alarm!

            // Set the alarm to start at approximately hour:minutes time.
            Calendar now = Calendar.getInstance();
            Calendar calendarNext = (Calendar) now.clone();
            calendarNext.set(Calendar.HOUR_OF_DAY, AppUtils.serviceAlarmHour);
            calendarNext.set(Calendar.MINUTE, AppUtils.serviceAlarmMinute);
            calendarNext.set(Calendar.SECOND, 0);
            calendarNext.set(Calendar.MILLISECOND, 0);
            // A target at or before now moves to the next day. For example, run at 10:30 with a
            // 09:00 target and the first alarm fires at 09:00 tomorrow.
            if (calendarNext.compareTo(now) <= 0) {
                calendarNext.add(Calendar.DATE,1);
            }
            // The interval is days times AlarmManager.INTERVAL_DAY, a long, so 30 days
            // (2,592,000,000 ms) doesn't overflow int. The alarm is inexact, so the system may shift
            // each delivery.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNext.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * PrefsStore.getInstance(context).getServiceReminder(), pendingIntent);

            Log.e("Moto Care","Alarm Started!!!");
        }

        // Build the intent to call the receiver
        Intent insuranceAlarmIntent = new Intent(context, AlarmReceiver2.class);

        boolean insuranceAlarmSet = (PendingIntent.getBroadcast(context, 1,
                insuranceAlarmIntent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!insuranceAlarmSet) {

            // Create the pending intent to send the broadcast
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, insuranceAlarmIntent, 0);

            AlarmManager alarm = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

            // Schedule the alarm!

            // Set the alarm to start at approximately hour:minutes time.

            Calendar now = Calendar.getInstance();
            Calendar calendarNext = (Calendar) now.clone();
            calendarNext.set(Calendar.HOUR_OF_DAY, AppUtils.insuranceAlarmHour);
            calendarNext.set(Calendar.MINUTE, AppUtils.insuranceAlarmMinute);
            calendarNext.set(Calendar.SECOND, 0);
            calendarNext.set(Calendar.MILLISECOND, 0);
            if (calendarNext.compareTo(now) <= 0) {
                calendarNext.add(Calendar.DATE,1);
            }
            // Uses the same getServiceReminder interval as the first alarm.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNext.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * PrefsStore.getInstance(context).getServiceReminder(), pendingIntent);
            Log.e("Moto Care","Alarm2 Started!!!");
        }

    }
}
