package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;

/**
 * Settings kept in the default SharedPreferences, each with its default.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The framework keeps one SharedPreferences per file, so a new store is cheap. */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /** Days before a service's due date from which it is reported. */
    public int getServiceBeforeDays() {
        return prefs.getInt("service_before_days", 7);
    }

    /** Kms before a service's due reading from which it is reported. */
    public int getServiceBeforeKms() {
        return prefs.getInt("service_before_kms", 500);
    }

    /** Days before a policy's end from which it is reported. */
    public int getInsuranceBeforeDays() {
        return prefs.getInt("insurance_before_days", 30);
    }

    /** Days between two runs of the reminder alarms. */
    public int getServiceReminder() {
        return prefs.getInt("service_reminder", 1);
    }

    public void saveLastOpenTime() {
        prefs.edit().putLong("last_open_time", System.currentTimeMillis()).apply();
    }

    /** Whole hours since MainActivity last started; 0 before it ever has. */
    public long getHoursSinceLastOpen() {
        long now = System.currentTimeMillis();
        return (now - prefs.getLong("last_open_time", now)) / DateUtils.HOUR_IN_MILLIS;
    }

    public static String getDeviceAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
