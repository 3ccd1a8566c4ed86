/*
 * Drives the services screen, its add form, and the service and odometer reminders through the
 * running app. UI tests act through the inherited helpers and check the list rows, hints and
 * errors. Alarm tests seed vehicles, services and readings through db(), then fire AlarmReceiver
 * on an emptied notification tray and compare the sorted "title | content" lines. moto() keeps the
 * motos count so each seeded row can use the new vehicle's id. The last test follows each
 * notification's tap intent back into MainActivity.
 */
package pelbedex.android.motocare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.AddService;
import pelbedex.android.motocare.controller.fragment.ViewServiceHistory;
import pelbedex.android.motocare.model.AlarmReceiver;
import pelbedex.android.motocare.model.AlarmReceiver2;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services screen, add form, due-service and odometer reminders and their taps. */
public class ServiceTest extends AppTestBase {

    /**
     * Counts vehicles added through moto(), which returns it as the new id; this holds while ids
     * start at 1 and follow insertion order on the fresh database.
     */
    private int motos;

    @Test
    public void plusOpensTheFormForTheShownVehicleAndSaveListsTheService() {
        startWith(R.id.menu_services, "Activa km ltr INR", "Pulsar km ltr INR");
        ((Spinner) view(R.id.moto_spinner)).setSelection(1);
        // Pulsar sits at position 1, and the form opens with Pulsar selected.
        idle();
        click(R.id.add_service_fab);
        assertEquals("Pulsar", ((Spinner) view(R.id.moto_spinner)).getSelectedItem());
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), text(R.id.service_date_ed_txt));
        type(R.id.service_kms_ed_txt, "1200");
        type(R.id.next_kms_ed_txt, "3000");
        type(R.id.next_days_ed_txt, "90");
        // The hints are derived as the values are typed: 1200 + 3000 = 4200 kms, and today plus 90
        // days.
        assertEquals("Next service will be after 4200 kms", text(R.id.next_kms_hint_txt));
        assertEquals("Target date will be after " + today.plusDays(90), text(R.id.next_days_hint_txt));
        click(R.id.save_txt);
        assertTrue(shown() instanceof ViewServiceHistory);
        assertEquals(Arrays.asList("1200 km"), column(R.id.service_row_kms));
        assertEquals(Arrays.asList(today.toString()), column(R.id.service_row_date));
        assertEquals(Arrays.asList("3000 km"), column(R.id.service_row_next_kms));
        assertEquals(Arrays.asList("90 days"), column(R.id.service_row_next_days));
    }

    @Test
    public void emptyKmsOrEmptyOrZeroNextValuesShowTheirOwnErrorAndStoreNothing() {
        startWith(R.id.menu_services, "Pulsar km ltr INR");
        click(R.id.add_service_fab);
        click(R.id.save_txt);
        // Fields are checked in order: serviced reading, next kms, then next days. Each error
        // clears once its field is filled, and 0 is refused for both next values.
        assertEquals("Enter the serviced reading in km", error(R.id.service_kms_lay));
        type(R.id.service_kms_ed_txt, "1200");
        click(R.id.save_txt);
        assertNull(error(R.id.service_kms_lay));
        assertEquals("Enter the next service after km", error(R.id.next_kms_lay));
        type(R.id.next_kms_ed_txt, "0");
        click(R.id.save_txt);
        assertEquals("Next service must be after more than 0 km", error(R.id.next_kms_lay));
        type(R.id.next_kms_ed_txt, "3000");
        click(R.id.save_txt);
        assertNull(error(R.id.next_kms_lay));
        assertEquals("Enter the next service days", error(R.id.next_days_lay));
        type(R.id.next_days_ed_txt, "0");
        click(R.id.save_txt);
        assertEquals("Next service days must be more than 0", error(R.id.next_days_lay));
        assertTrue(shown() instanceof AddService);
        assertTrue(db().getServiceList(1).isEmpty());
    }

    @Test
    public void screenShowsNextFromHighestKmsDeletesOneRowAndClearsTheVehicleAfterAsking() {
        start();
        int pulsar = moto("Pulsar");
        int activa = moto("Activa");
        // Pulsar's services are added out of kms order, and the list runs by kms, highest first.
        db().addService(pulsar, 1000, "2026-01-01", 3000, 90);
        db().addService(pulsar, 5000, "2026-03-01", 2000, 60);
        db().addService(pulsar, 3000, "2026-02-01", 2500, 30);
        db().addService(activa, 800, "2026-01-01", 3000, 90);
        menu(R.id.menu_services);
        // The next service comes from the 5000 km row: 5000 + 2000 = 7000 km, and 2026-03-01 + 60
        // days = 30-Apr-2026.
        assertEquals("Next Service on 30-Apr-2026 or 7000 km which comes first", text(R.id.next_service_kms));
        assertEquals(Arrays.asList("5000 km", "3000 km", "1000 km"), column(R.id.service_row_kms));

        rows().getChildAt(0).findViewById(R.id.service_row_delete).performClick();
        idle();
        assertEquals(Arrays.asList("3000 km", "1000 km"), column(R.id.service_row_kms));
        // With that row deleted, 3000 is the highest: 3000 + 2500 = 5500 km, and 2026-02-01 + 30
        // days = 03-Mar-2026.
        assertEquals("Next Service on 03-Mar-2026 or 5500 km which comes first", text(R.id.next_service_kms));

        click(R.id.clear_service_log);
        // Cancel keeps both rows, while confirm clears only Pulsar's services.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows().getChildCount());
        click(R.id.clear_service_log);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().getChildCount());
        assertEquals("", text(R.id.next_service_kms));
        assertEquals(1, db().getServiceList(activa).size());
    }

    @Test
    public void alarmPostsOneAlertPerDueVehicleFromItsLatestService() {
        start();
        int pulsar = moto("Pulsar"); // due by date in 5 days
        // Serviced 85 days ago with a 90-day interval, so 5 days are left.
        db().addService(pulsar, 1000, day(-85), 3000, 90);
        int activa = moto("Activa"); // due by kms: 200 over
        // Due at 10000 + 2000 = 12000 km, and the latest reading of 12200 is 200 over.
        db().addService(activa, 10000, day(0), 2000, 90);
        reading(activa, 11000, 12200);
        // The filler vehicles have no services and post nothing.
        while (motos < 127) {
            moto("Old" + motos);
        }
        int dio = moto("Dio"); // id 128, past the cached Integers; due both ways: one alert
        // 90 of 90 days have passed, and 5000 + 1000 = 6000 matches the reading, so both texts go
        // into one alert.
        db().addService(dio, 5000, day(-90), 1000, 90);
        reading(dio, 5000, 6000);
        int fz = moto("Fz"); // its older service is overdue both ways, the latest is not due
        // Only the latest service counts: it is due at 5000 km, so the reading of 3500 leaves
        // 1500, and the date is 90 days away.
        db().addService(fz, 1000, day(-200), 2000, 90);
        db().addService(fz, 3000, day(0), 2000, 90);
        reading(fz, 3000, 3500);
        assertEquals(sorted(
                "Activa - Service Alert | Over due of 200 kms.",
                "Dio - Service Alert | Service Date Reached. Service Kms Reached.",
                "Pulsar - Service Alert | 5 days Remaining."), alarm());
    }

    @Test
    public void dateAndKmsTextsForEachStateWithinTheWarningWindows() {
        start();
        // Serviced 89 days ago means due tomorrow, and 83 days ago leaves 7 days. 82 days ago
        // leaves 8 days and gives no alert, so the date window reaches 7 days.
        dueOn("Tomorrow", -89);
        dueOn("Week", -83);
        dueOn("Eight", -82);
        // Serviced 91 and 93 days ago means 1 and 3 days overdue.
        dueOn("Yesterday", -91);
        dueOn("Late", -93);
        // Due at 12000: a reading of 11700 leaves 300 and 11500 leaves 500, and both alert, while
        // 11499 leaves 501 and does not.
        dueAt("Near", 11600, 11700); // both readings are near: the latest one counts
        dueAt("Edge", 11000, 11500);
        dueAt("Far", 11000, 11499);
        assertEquals(sorted(
                "Edge - Service Alert | 500 kms Remaining.",
                "Late - Service Alert | Over due of 3 days.",
                "Near - Service Alert | 300 kms Remaining.",
                "Tomorrow - Service Alert | 1 day Remaining.",
                "Week - Service Alert | 7 days Remaining.",
                "Yesterday - Service Alert | Over due of 1 day."), alarm());
    }

    @Test
    public void odometerReminderOnlyWhenUnopenedForMoreThan48Hours() {
        start();
        // Exactly 48 hours since the last open posts nothing, while 49 hours posts the odometer
        // reminder.
        lastOpenHoursAgo(48);
        assertEquals(Collections.emptyList(), alarm());
        lastOpenHoursAgo(49);
        assertEquals(sorted("Reminder! Odometer Reading | Click here, If you forgot to note Odometer reading"),
                alarm());
    }

    @Test
    public void tappingEachReminderOpensTheAppWithItsOwnTitleAndContent() {
        start();
        int pulsar = moto("Pulsar");
        db().addService(pulsar, 1000, day(-85), 3000, 90);
        // A 1-year policy that started one year less ten days ago, so by the alarm's
        // start-plus-years reckoning it ends ten days from today.
        db().addInsurance(pulsar, 1, LocalDate.now(ZoneOffset.UTC).minusYears(1).plusDays(10).toString());
        int activa = moto("Activa");
        // Activa is 3 days overdue. Together with Pulsar's two alerts and the odometer reminder,
        // that makes four notifications from the two receivers.
        db().addService(activa, 1000, day(-93), 3000, 90);
        lastOpenHoursAgo(49);
        new AlarmReceiver2().onReceive(activity, new Intent());
        new AlarmReceiver().onReceive(activity, new Intent());
        List<Notification> posted = notifications();
        assertEquals(4, posted.size());
        Set<PendingIntent> taps = new HashSet<>(); // a shared tap would hold the last one's extras
        for (Notification notification : posted) {
            assertTrue(taps.add(notification.contentIntent));
        }
        for (Notification notification : posted) {
            // The last saved intent is the one that launches the screen.
            Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
            Intent tap = intents[intents.length - 1];
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            if (title.startsWith("Reminder!")) {
                continue; // the odometer reminder only opens the app
            }
            // Starting the app with that intent shows a dialog that carries the notification's
            // title and text.
            start(tap);
            assertEquals(title, shadowOf(dialog()).getTitle().toString());
            TextView message = dialog().findViewById(android.R.id.message);
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                    message.getText().toString());
        }
    }

    private int moto(String name) {
        db().addMoto(name, "", "km", "ltr", null, "INR");
        return ++motos;
    }

    /** A vehicle whose service (next days 90) was done that many days from today. */
    private void dueOn(String name, int serviced) {
        db().addService(moto(name), 1000, day(serviced), 3000, 90);
    }

    /** A vehicle serviced today at 10000 (next 2000 kms) with two readings, the latest last. */
    private void dueAt(String name, float previous, float latest) {
        int id = moto(name);
        db().addService(id, 10000, day(0), 2000, 90);
        reading(id, previous, latest);
    }

    private void reading(int moto, float prev, float current) {
        // Price 300, fuel 5, mileage 50 and 1.2 per km are fixed figures; the tests here vary only
        // the readings.
        db().updateMileageEntry(moto, prev, current, 300, 5, day(0), 50, 1.2f);
    }

    private static String day(int offset) {
        // Offsets count from today's UTC date.
        return LocalDate.now(ZoneOffset.UTC).plusDays(offset).toString();
    }

    private void lastOpenHoursAgo(long hours) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("last_open_time", System.currentTimeMillis() - hours * 3600_000L).commit();
    }

    /** Runs the service alarm on an empty tray; returns "title | content" of what it posted. */
    private List<String> alarm() {
        // Emptying the tray first keeps posts from an earlier run in the same test out of the
        // result, as in the 48- and 49-hour test.
        activity.getSystemService(NotificationManager.class).cancelAll();
        new AlarmReceiver().onReceive(activity, new Intent());
        List<String> posted = new ArrayList<>();
        for (Notification n : notifications()) {
            posted.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Sorted so the comparison with sorted() does not depend on posting order.
        Collections.sort(posted);
        return posted;
    }

    private List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static List<String> sorted(String... lines) {
        List<String> list = new ArrayList<>(Arrays.asList(lines));
        Collections.sort(list);
        return list;
    }

    private ViewGroup rows() {
        return (ViewGroup) view(R.id.service_recycler_view);
    }

    private List<String> column(int id) {
        return column(R.id.service_recycler_view, id);
    }
}
