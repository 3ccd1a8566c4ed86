package pelbedex.android.motocare;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.data.MotoDatabase;

import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.MileageEntry;
import pelbedex.android.motocare.controller.fragment.ViewMoto;
import pelbedex.android.motocare.model.BootCompleteReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void freshStartCopiesTheBundledFileUpgradesItAndShowsVehicles() {
        start();
        File file = activity.getDatabasePath("motocare.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Version 4 is also the target that the upgrade test passes to onUpgrade.
        assertEquals(4, db.getVersion());
        assertTrue(columns(db, "kms_log").contains("invoice_image"));
        assertTrue(columns(db, "moto_type").containsAll(Arrays.asList("moto_image", "moto_reg_no", "kms_unit", "fuel_unit", "cost_unit")));
        // assertEquals rather than contains: the insurance table must have exactly these four
        // columns, in the order table_info lists them.
        assertEquals(Arrays.asList("id", "moto_id", "insurance_date", "valid_years"), columns(db, "insurance"));
        assertTrue(columns(db, "service").contains("next_days"));
        db.close();
        assertTrue(shown() instanceof ViewMoto);
    }

    @Test
    public void startWithAVehicleOpensOnMileage() {
        start();
        // The vehicle is written straight to the database, so only the second start() can see it
        // and choose MileageEntry over ViewMoto.
        db().addMoto("Pulsar", "", "km", "ltr", null, "INR");
        start();
        assertTrue(shown() instanceof MileageEntry);
    }

    @Test
    public void upgradeFromVersions2And3AddsOnlyWhatEachLacks() throws Exception {
        MotoDatabase helper = db();
        // version 2: the bundled version 1 with the vehicle columns
        SQLiteDatabase v2 = bundledCopy("v2.sqlite");
        // The raw asset plus the vehicle columns makes a version-2 file by hand, so onUpgrade(2,
        // 4) must add the insurance columns and invoice_image itself.
        helper.addMotoColumns(v2);
        helper.onUpgrade(v2, 2, 4);
        assertTrue(columns(v2, "insurance").contains("valid_years"));
        assertTrue(columns(v2, "kms_log").contains("invoice_image"));
        // version 3 already has the insurance table: creating it again would throw
        SQLiteDatabase v3 = bundledCopy("v3.sqlite");
        helper.addMotoColumns(v3);
        // With the insurance table already present, the file is a version-3 one; onUpgrade(3, 4)
        // passing shows that step skips creating that table.
        helper.createInsuranceTable(v3);
        helper.onUpgrade(v3, 3, 4);
        assertTrue(columns(v3, "kms_log").contains("invoice_image"));
    }

    @Test
    public void alarmsAreScheduledOnceDailyAtTheirHours() {
        start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Rebooting must not add alarms: afterwards the sorted hours are still exactly 9 and 10,
        // one per alarm.
        new BootCompleteReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            // The trigger time is read in the default time zone, so these are local hours.
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        // A null comparator sorts by natural order, so the order the alarms were scheduled in is
        // not checked.
        hours.sort(null);
        assertEquals(Arrays.asList(9, 10), hours);
    }

    @Test
    public void startFromAReminderShowsItsTitleAndContent() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("alrt_title", "Pulsar - Service Alert")
                .putExtra("alrt_content", "5 days Remaining."));
        // The two extras become the dialog's message and title; the message is read from the
        // platform's android.R.id.message view.
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals("5 days Remaining.", message.getText().toString());
        assertEquals("Pulsar - Service Alert", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void countAllRecordsCountsInsuranceEntriesVehiclesServicesInThatOrder() {
        start();
        MotoDatabase db = db();
        db.addMoto("Pulsar", "", "km", "ltr", null, "INR");
        db.addMoto("Activa", "", "km", "ltr", null, "INR");
        for (int i = 0; i < 3; i++) {
            db.addInsurance(1, 1, "2026-01-0" + (i + 1));
        }
        // One mileage entry, two vehicles, three insurance rows and four services give 3, 1, 2, 4:
        // insurance first, then mileage log, vehicles, services.
        db.updateMileageEntry(1, 1000, 1250, 300, 5, "2026-01-01", 50, 1.2f);
        for (int i = 0; i < 4; i++) {
            db.addService(1, 1000 * i, "2026-01-01", 3000, 90);
        }
        assertEquals(Arrays.asList(3, 1, 2, 4), db.countAllRecords());
    }

    /**
     * Copies the raw asset to the cache folder and opens it read-write, apart from the helper, so
     * onUpgrade can be run on it by hand; an existing file of that name is overwritten.
     */
    private SQLiteDatabase bundledCopy(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("motocare.sqlite");
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        }
        return names;
    }
}
