/*
 * Drives the insurance screens and the insurance alarm through the running app, then checks what
 * they show, store and post. The UI tests open the insurance menu and act through the click, type
 * and text helpers inherited from AppTestBase, checking both the views and the rows that db()
 * returns. The alarm tests seed policies straight into db() and fire AlarmReceiver2 by hand.
 * policy() derives its dates from today's UTC date so the expected day counts hold, and alarm()
 * reads the notification tray back as a map from title to text.
 */
package pelbedex.android.motocare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import pelbedex.android.motocare.controller.fragment.AddInsurance;
import pelbedex.android.motocare.controller.fragment.ViewInsurance;
import pelbedex.android.motocare.model.AlarmReceiver2;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InsuranceTest extends AppTestBase {

    /** Add from Activa's list, years kept within 1..10, picked date saved and listed. */
    @Test
    public void addFromActivaPreselectsItAndSavesThePolicyShownInTheList() {
        startWith(R.id.menu_insurance, "Pulsar km ltr INR", "Activa km ltr INR");
        select(1);
        click(R.id.add_insurance_fab);
        assertTrue(shown() instanceof AddInsurance);
        // The fab opens AddInsurance with the vehicle chosen on the list screen already selected,
        // here Activa at spinner position 1.
        assertEquals("Activa", ((Spinner) view(R.id.moto_spinner)).getSelectedItem().toString());
        // the form's default date is the device's local date (java.util.Calendar)
        assertEquals(LocalDate.now().toString(), text(R.id.insurance_date_ed_txt));

        // The years count cannot drop below 1, so it reads 1 after one minus.
        click(R.id.minus_img);
        assertEquals("1", text(R.id.insurance_years_txt));
        // Ten pluses from 1 would reach 11 without a cap, so reading 10 shows the upper bound
        // holds.
        for (int i = 0; i < 10; i++) {
            click(R.id.plus_img);
        }
        assertEquals("10", text(R.id.insurance_years_txt));
        // Eight minuses from 10 leave 2 years for the saved policy.
        for (int i = 0; i < 8; i++) {
            click(R.id.minus_img);
        }
        ((AddInsurance) shown()).dateSetListener.onDateSet(null, 2026, 2, 10);
        // The listener takes a zero-based month, as DatePickerDialog does, so month 2 is written
        // as March.
        assertEquals("2026-03-10", text(R.id.insurance_date_ed_txt));
        click(R.id.save_txt);

        assertTrue(shown() instanceof ViewInsurance);
        assertEquals(1, rows().getChildCount());
        assertEquals("2026-03-10", row(0, R.id.insurance_row_date));
        assertEquals("2", row(0, R.id.insurance_row_years).split(" ")[0]);
        // The end shown is the start plus the years, less one day: 2026-03-10 plus 2 years gives
        // 09-Mar-2028.
        assertEquals("Insurance ends: 09-Mar-2028", text(R.id.next_insurance_date));
        // The policy belongs to Activa (id 2) and none to Pulsar (id 1), because ids follow the
        // order in which the vehicles were passed to startWith.
        assertEquals(1, db().getInsuranceList(2).size());
        assertEquals(0, db().getInsuranceList(1).size());
    }

    /** The end text of the latest policy, newest row first, delete one row, Clear asks first. */
    @Test
    public void listShowsLatestEndDeletesARowAndClearRemovesAllOfTheVehicle() {
        start();
        moto("Pulsar");
        moto("Activa");
        db().addInsurance(1, 2, "2026-03-10");
        db().addInsurance(1, 5, "2024-03-10"); // older, but ends later: the latest policy counts
        db().addInsurance(2, 1, "2025-01-01");
        menu(R.id.menu_insurance);

        String endOfBoth = text(R.id.next_insurance_date);
        assertEquals(2, rows().getChildCount());
        // Only Pulsar's two policies are listed; Activa's policy stays off this screen.
        assertEquals("2026-03-10", row(0, R.id.insurance_row_date));
        assertEquals("2", row(0, R.id.insurance_row_years).split(" ")[0]);
        assertEquals("2024-03-10", row(1, R.id.insurance_row_date));

        rows().getChildAt(0).findViewById(R.id.insurance_row_delete).performClick();
        idle();
        assertEquals(1, rows().getChildCount());
        assertEquals("2024-03-10", row(0, R.id.insurance_row_date));
        // With the 2026 policy deleted, the 5-year policy from 2024-03-10 is the latest, and it
        // ends 09-Mar-2029.
        assertEquals("Insurance ends: 09-Mar-2029", text(R.id.next_insurance_date));

        // Cancel leaves the policy in place. Only the positive button deletes, and then only
        // vehicle 1's rows, so Activa's policy survives.
        click(R.id.clear_insurance_log);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, db().getInsuranceList(1).size());
        click(R.id.clear_insurance_log);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().getChildCount());
        assertEquals("", text(R.id.next_insurance_date));
        assertEquals(0, db().getInsuranceList(1).size());
        assertEquals(1, db().getInsuranceList(2).size());
        // checked last so the steps above still run: the latest policy's end, not the one ending last
        assertEquals("Insurance ends: 09-Mar-2028", endOfBoth);
    }

    /** One reminder per due vehicle; a renewed policy and one outside the window get none. */
    @Test
    public void insuranceAlarmRemindsOnlyVehiclesWhoseLatestPolicyIsDue() {
        start();
        moto("Pulsar");
        moto("Activa");
        // Pulsar's policy ends in 29 days. Activa's first policy lapsed 10 days ago but is
        // superseded by the renewal, so Activa posts nothing.
        policy(1, 29);
        policy(2, -10);
        policy(2, 31); // renewal, ending after the 30-day window

        Map<String, String> posted = alarm();
        assertEquals(1, posted.size());
        assertEquals("29 days remaining for expired.", posted.get("Pulsar - Insurance Alert"));
    }

    /** Every message branch of getInsuranceNotifications, around the policy's end. */
    @Test
    public void insuranceMessagesBeforeOnAndAfterTheEnd() {
        start();
        // These are the days left to each policy's end for M0 to M4, covering the plural,
        // singular, end-day and both past forms; vehicle i gets id i+1.
        int[] endsIn = {3, 1, 0, -1, -5};
        for (int i = 0; i < endsIn.length; i++) {
            moto("M" + i);
            policy(i + 1, endsIn[i]);
        }
        Map<String, String> posted = alarm();
        assertEquals(5, posted.size());
        assertEquals("3 days remaining for expired.", posted.get("M0 - Insurance Alert"));
        assertEquals("1 day remaining for expired.", posted.get("M1 - Insurance Alert"));
        assertEquals("Insurance expired. Please renew as soon as possible.",
                posted.get("M2 - Insurance Alert"));
        assertEquals("Insurance expired 1 day before. Please renew as soon as possible.",
                posted.get("M3 - Insurance Alert"));
        assertEquals("Insurance expired 5 days before. Please renew as soon as possible.",
                posted.get("M4 - Insurance Alert"));
    }

    private void moto(String name) {
        // Adds a vehicle with km, ltr and INR units; it takes the next id in insertion order.
        db().addMoto(name, "", "km", "ltr", null, "INR");
    }

    /**
     * A 4-year policy whose end (insurance_date + 4 years) is this many days from today (UTC);
     * 4 years keep 29 February on 29 February.
     */
    private void policy(int motoId, int endsInDays) {
        LocalDate end = LocalDate.now(ZoneOffset.UTC).plusDays(endsInDays);
        db().addInsurance(motoId, 4, end.minusYears(4).toString());
    }

    /** Runs the insurance alarm and returns the posted notifications, title to text. */
    private Map<String, String> alarm() {
        // The receiver is called directly with an empty Intent instead of waiting for a scheduled
        // alarm.
        new AlarmReceiver2().onReceive(activity, new Intent());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The map is keyed by title, so the size check below fails if two notifications shared a
        // title and one of them was overwritten.
        Map<String, String> posted = new TreeMap<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            posted.put(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)),
                    String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertEquals(posted.size(), shadowOf(manager).getAllNotifications().size());
        return posted;
    }

    private void select(int position) {
        ((Spinner) view(R.id.moto_spinner)).setSelection(position);
        // Lets the screen react to the new selection before the next step runs.
        idle();
    }

    private RecyclerView rows() {
        return (RecyclerView) view(R.id.insurance_recycler_view);
    }

    private String row(int position, int id) {
        // getChildAt counts laid-out rows, so the position asked for must be on screen.
        View row = rows().getChildAt(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
