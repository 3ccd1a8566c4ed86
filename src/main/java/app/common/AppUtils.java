package app.common;

/**
 * App-wide constants.
 */
public class AppUtils {

    /** Appended to the vehicle name in a notification title. */
    public static final String serviceAlertSuffix = " - Service Alert";
    public static final String insuranceAlertSuffix = " - Insurance Alert";

    /** Hour and minute of the daily service alarm. */
    public static final int serviceAlarmHour = 9;
    public static final int serviceAlarmMinute = 0;

    /** Hour and minute of the daily insurance alarm. */
    public static final int insuranceAlarmHour = 10;
    public static final int insuranceAlarmMinute = 0;

    /** Handed to the ad request builder as the test device. */
    public static final String testDeviceId = "motocare-test-device";
}
