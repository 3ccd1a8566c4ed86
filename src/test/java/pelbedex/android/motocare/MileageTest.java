/*
 * Exercises the mileage entry form, its details and history screens, drafts, invoice pictures and
 * the ad slot through the running app. Each test picks vehicles through startWith, then either
 * types into the form or seeds kms_log rows directly through db(). The checks read the views, the
 * Mileage objects from getMileageList, and raw counts of kms_log. The form uses two clicks per
 * entry: the first click calculates and the second click stores, and save() wraps this pair.
 */
package pelbedex.android.motocare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pelbedex.android.motocare.controller.fragment.MileageDetails;
import pelbedex.android.motocare.controller.fragment.MileageEntry;
import pelbedex.android.motocare.controller.fragment.MileageHistory;
import pelbedex.android.motocare.model.entity.Mileage;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MileageTest extends AppTestBase {

    /**
     * Each string is a vehicle name followed by its distance, volume and currency units, in the
     * form startWith takes.
     */
    private static final String PULSAR = "Pulsar km ltr INR", ACTIVA = "Activa mile gal USD";
    /** A 3 x 2 red PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");

    @Test
    public void calculateThenSaveStoresTheEntryOpensItsDetailsAndRefillsTheForm() {
        startWith(R.id.menu_mileage, PULSAR);
        fill("1000", "300", "5", "1250");
        click(R.id.save_calc_txt);
        // 250 km over 5 ltr gives 50 kms/ltr, and 300 INR over 250 km gives 1.2 INR/km.
        assertEquals("50 kms/ltr", text(R.id.mileage_txt));
        assertEquals("1.2 INR/km", text(R.id.per_kms_txt));
        // The first click only calculates: the button turns to Save, the draft link hides, and
        // nothing is stored yet.
        assertEquals("Save", text(R.id.save_calc_txt).trim());
        assertEquals(View.VISIBLE, view(R.id.calculated_lay).getVisibility());
        assertEquals(View.GONE, view(R.id.save_draft_txt).getVisibility());
        assertEquals(0, db().getMileageList(1).size());

        String date = text(R.id.noted_date_ed_txt);
        // The second click stores the entry and opens its details.
        click(R.id.save_calc_txt);
        assertTrue(shown() instanceof MileageDetails);
        assertEquals("Mileage entry saved", ShadowToast.getTextOfLatestToast());
        assertEquals(date, text(R.id.details_date));
        assertEquals("1250 km", text(R.id.details_current_kms));
        // figures() lists the last reading, current reading, price and fuel, in that order.
        assertEquals(Arrays.asList(1000f, 1250f, 300f, 5f), figures(db().getMileageList(1).get(0)));

        back();
        assertTrue(shown() instanceof MileageEntry);
        // The form comes back with the stored current reading as the next last reading and every
        // other field empty, ready for a new Calculate.
        assertEquals(Arrays.asList("1250", "", "", ""), form());
        assertEquals("Calculate", text(R.id.save_calc_txt).trim());
        assertEquals(View.GONE, view(R.id.calculated_lay).getVisibility());
    }

    @Test
    public void saveStoresReadingsEditedAfterCalculateAndFractionalEntriesOpenAndUndo() {
        startWith(R.id.menu_mileage, PULSAR);
        fill("1000.3", "300", "5", "1250");
        click(R.id.save_calc_txt);
        // The current reading is changed after Calculate. Save reads the fields again, so 1250.6
        // is stored and not 1250.
        type(R.id.current_res_ed_txt, "1250.6");
        click(R.id.save_calc_txt);
        assertTrue(shown() instanceof MileageDetails);
        assertEquals(Arrays.asList(1000.3f, 1250.6f, 300f, 5f), figures(db().getMileageList(1).get(0)));
        back();
        // A second entry starting at 1250.6 follows; undo on the newest history row then removes
        // it again.
        save("1250.6", "300", "5", "1500.2");
        back();
        click(R.id.view_log_history_txt);
        ((ViewGroup) rows().getChildAt(0)).findViewById(R.id.log_row_undo).performClick();
        idle();
        assertEquals(Arrays.asList("1250.6 km"), column(R.id.details_current_kms));
        // One finished entry remains, with exactly one open kms_log row for vehicle 1.
        assertEquals(1, openEntries(1));
    }

    @Test
    public void theSecondOfTwoSameNamedVehiclesKeepsItsOwnEntriesAndLog() {
        startWith(R.id.menu_mileage, PULSAR, PULSAR);
        // Vehicle 1 gets an entry of its own first. The arguments are the moto id, last and
        // current readings, price, fuel, date, then the precomputed mileage and cost per distance.
        db().updateMileageEntry(1, 10, 110, 30, 1, "2024-01-01", 100, 0.3f);
        ((Spinner) view(R.id.moto_spinner)).setSelection(1);
        idle();
        save("1000", "300", "5", "1250");
        back();
        click(R.id.view_log_history_txt);
        // Only the new 1250 entry is listed, not vehicle 1's 110 one, so the log follows the
        // selected vehicle rather than its name.
        assertEquals(Arrays.asList("1250 km"), column(R.id.details_current_kms));
    }

    @Test
    public void emptyFieldsAreCheckedInOrderAndACurrentReadingNotAboveTheLastStoresNothing() {
        startWith(R.id.menu_mileage, PULSAR);
        // Fields are checked in form order, and only the first empty field shows an error.
        // errors() reads the fields in that same order.
        fill("", "", "", "");
        click(R.id.save_calc_txt);
        assertEquals(Arrays.asList("Enter the last reading in km", null, null, null), errors());
        type(R.id.last_res_ed_txt, "1000");
        click(R.id.save_calc_txt);
        assertEquals(Arrays.asList(null, "Enter the price", null, null), errors());
        type(R.id.price_ed_txt, "300");
        click(R.id.save_calc_txt);
        assertEquals(Arrays.asList(null, null, "Enter the fuel quantity", null), errors());
        type(R.id.fuel_unit_ed_txt, "5");
        click(R.id.save_calc_txt);
        assertEquals(Arrays.asList(null, null, null, "Enter the current reading in km"), errors());
        // A current reading equal to the last one (1000 and 1000) is refused. The button stays at
        // Calculate and nothing is stored.
        type(R.id.current_res_ed_txt, "1000");
        click(R.id.save_calc_txt);
        click(R.id.save_calc_txt);
        assertEquals(Arrays.asList(null, null, null, "Current reading must be more than the last reading"), errors());
        assertEquals("Calculate", text(R.id.save_calc_txt).trim());
        assertTrue(shown() instanceof MileageEntry);
        assertEquals(0, db().getMileageList(1).size());
    }

    @Test
    public void withoutAVehicleTheMileageScreenPromptsForOne() {
        startWith(R.id.menu_mileage);
        // With no vehicle stored, the fragment shows its own prompt dialog at once.
        AlertDialog prompt = dialog();
        assertTrue(prompt == ((MileageEntry) shown()).dialog);
        assertTrue(prompt.isShowing());
        assertEquals("Please add a Vehicle to proceed",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void draftKeepsLastReadingPriceAndFuelButNotTheCurrentReading() {
        startWith(R.id.menu_mileage, PULSAR);
        fill("1250", "200", "4", "1300");
        // The draft outlives leaving the screen: a trip to the vehicles menu and back refills the
        // last reading, price and fuel.
        click(R.id.save_draft_txt);
        menu(R.id.menu_vehicles);
        menu(R.id.menu_mileage);
        assertEquals(Arrays.asList("1250", "200", "4", ""), form());
        // A draft is not an entry, so getMileageList stays empty.
        assertEquals(0, db().getMileageList(1).size());
    }

    @Test
    public void detailsShowEachVehiclesUnitsAndStoreAPickedInvoicePicture() throws Exception {
        startWith(R.id.menu_mileage, PULSAR, ACTIVA);
        save("1000", "300", "5", "1250");
        assertEquals(Arrays.asList("1000 km", "1250 km", "5 ltr", "300 INR", "50 kms/ltr", "1.2 INR/km"), details());
        back();
        ((Spinner) view(R.id.moto_spinner)).setSelection(1);
        idle();
        // For Activa's units, 80 miles over 2 gal gives 40 miles/gal, and 40 USD over 80 miles
        // gives 0.5 USD/mile.
        save("100", "40", "2", "180");
        assertEquals(Arrays.asList("100 mile", "180 mile", "2 gal", "40 USD", "40 miles/gal", "0.5 USD/mile"), details());

        click(R.id.details_invoice_image);
        // Tapping the picture starts an image pick for a result, and the test answers that pick
        // itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the PNG bytes for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        // The fragment decodes the returned stream, shows the picture at its 3-pixel width and
        // stores the bytes on the entry.
        shown().onActivityResult(100, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(3, shownPicture().getWidth());
        // Activa is vehicle 2, so its only entry is the one holding the picture.
        int id = ((Mileage) db().getMileageList(2).get(0)).getMileageId();
        assertTrue(db().getMileageById(id).getInvoiceImage().length > 0);
        // a new details screen of that entry shows the stored picture
        back();
        click(R.id.view_log_history_txt);
        rows().getChildAt(0).performClick();
        idle();
        assertEquals(2, shownPicture().getHeight());
    }

    @Test
    public void historyListsFinishedEntriesNewestFirstAndClearLeavesOneOpenEntry() {
        startWith(R.id.menu_mileage, PULSAR, ACTIVA);
        threeEntriesAndADraft();
        click(R.id.view_log_history_txt);
        assertTrue(shown() instanceof MileageHistory);
        // The average of the three stored mileages, 50, 60 and 40, is 50.
        assertEquals("Average 50 km/ltr", text(R.id.avg_mileage_log));
        assertEquals(Arrays.asList("1750 km", "1550 km", "1250 km"), column(R.id.details_current_kms));
        assertEquals(Arrays.asList("40 kms/ltr", "60 kms/ltr", "50 kms/ltr"), column(R.id.details_mileage));
        // Only the newest row offers undo.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), undoVisibility());

        int toasts = ShadowToast.shownToastCount();
        // Row 1 is the 1250–1550 entry: 300 km over 5 ltr is 60 kms/ltr and 300 INR over 300 km is
        // 1 INR/km. Opening it posts no toast.
        rows().getChildAt(1).performClick();
        idle();
        assertTrue(shown() instanceof MileageDetails);
        assertEquals(Arrays.asList("1250 km", "1550 km", "5 ltr", "300 INR", "60 kms/ltr", "1 INR/km"), details());
        assertEquals(toasts, ShadowToast.shownToastCount());
        back();

        // After confirmation, Clear removes vehicle 1's finished entries. One open entry is kept
        // as its only row, and Activa's entry is untouched.
        click(R.id.clear_kms_log);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().getChildCount());
        assertEquals("Average 0 km/ltr", text(R.id.avg_mileage_log));
        assertEquals(1, openEntries(1));
        assertEquals(1, count("moto_id = 1"));
        assertEquals(1, db().getMileageList(2).size());
    }

    @Test
    public void undoRemovesTheNewestEntryAndLeavesOneOpenEntryAtItsStart() {
        startWith(R.id.menu_mileage, PULSAR, ACTIVA);
        threeEntriesAndADraft();
        click(R.id.view_log_history_txt);
        ((ViewGroup) rows().getChildAt(0)).findViewById(R.id.log_row_undo).performClick();
        idle();
        assertEquals(Arrays.asList("1550 km", "1250 km"), column(R.id.details_current_kms));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), undoVisibility());
        // Undo drops the 1750 entry, so the average of 50 and 60 is 55.
        assertEquals("Average 55 km/ltr", text(R.id.avg_mileage_log));
        assertEquals(1, openEntries(1));
        back();
        // The open entry now starts at 1550, and the draft's price and fuel are gone.
        assertEquals(Arrays.asList("1550", "", "", ""), form());
        assertEquals(1, db().getMileageList(2).size());
    }

    @Test
    public void mileageScreenShowsTheTestAdAndSaveWorksWithTheInterstitial() {
        startWith(R.id.menu_mileage, PULSAR);
        ViewGroup slot = (ViewGroup) view(R.id.fl_adplaceholder);
        // The ad slot holds one native ad view filled with the test ad.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("Test Ad", ((TextView) slot.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString());

        save("1000", "300", "5", "1250");
        assertTrue(shown() instanceof MileageDetails);
        back();
        // the history link goes through MainActivity.maybeShowAd and showInterstitialAd
        click(R.id.view_log_history_txt);
        assertEquals(1, rows().getChildCount());
    }

    // helpers

    private void fill(String last, String price, String fuel, String current) {
        // Typed in form order (last, price, fuel, current), which form() and errors() follow as
        // well.
        type(R.id.last_res_ed_txt, last);
        type(R.id.price_ed_txt, price);
        type(R.id.fuel_unit_ed_txt, fuel);
        type(R.id.current_res_ed_txt, current);
    }

    /** Calculate, then Save. */
    private void save(String last, String price, String fuel, String current) {
        fill(last, price, fuel, current);
        click(R.id.save_calc_txt);
        click(R.id.save_calc_txt);
    }

    /** Back as Activity.onBackPressed does it (Robolectric's shadow of it only finishes). */
    private void back() {
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    /** Pulsar: 1000-1250 (50), 1250-1550 (60), 1550-1750 (40) and a draft; Activa: one entry. */
    private void threeEntriesAndADraft() {
        // The date is today in UTC. The mileage and cost figures are passed precomputed from the
        // readings: 250/5 = 50, 300/250 = 1.2, 300/300 = 1 and 300/200 = 1.5.
        String day = LocalDate.now(ZoneOffset.UTC).toString();
        db().updateMileageEntry(1, 1000, 1250, 300, 5, day, 50, 1.2f);
        db().updateMileageEntry(1, 1250, 1550, 300, 5, day, 60, 1f);
        db().updateMileageEntry(1, 1550, 1750, 300, 5, day, 40, 1.5f);
        // The draft continues from the last current reading, 1750, with price 200 and fuel 4.
        db().updatePendingMileage(1, 1750, 200, 4);
        db().updateMileageEntry(2, 10, 110, 30, 1, day, 100, 0.3f);
    }

    private List<String> form() {
        return Arrays.asList(text(R.id.last_res_ed_txt), text(R.id.price_ed_txt),
                text(R.id.fuel_unit_ed_txt), text(R.id.current_res_ed_txt));
    }

    private List<String> errors() {
        List<String> errors = new ArrayList<>();
        // Same order as fill(); a null slot means that field shows no error.
        for (int id : new int[] {R.id.last_res_lay, R.id.price_lay, R.id.fuel_unit_lay, R.id.current_res_lay}) {
            errors.add(error(id));
        }
        return errors;
    }

    private List<String> details() {
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.id.details_last_kms, R.id.details_current_kms, R.id.details_fuel,
                R.id.details_price, R.id.details_mileage, R.id.details_per_kms}) {
            texts.add(text(id));
        }
        return texts;
    }

    private Bitmap shownPicture() {
        return ((BitmapDrawable) ((ImageView) view(R.id.details_invoice_image)).getDrawable()).getBitmap();
    }

    private static List<Float> figures(Object entry) {
        // getMileageList hands back plain objects, which are cast to Mileage here.
        Mileage m = (Mileage) entry;
        return Arrays.asList(m.getPrevKms(), m.getCurrentKms(), m.getPrice(), m.getFuelUnit());
    }

    private ViewGroup rows() {
        return (ViewGroup) view(R.id.log_recycler_view);
    }

    private List<String> column(int id) {
        return column(R.id.log_recycler_view, id);
    }

    private List<Integer> undoVisibility() {
        List<Integer> visibility = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            visibility.add(rows().getChildAt(i).findViewById(R.id.log_row_undo).getVisibility());
        }
        return visibility;
    }

    private int openEntries(int motoId) {
        // An open entry is a kms_log row whose current_kms is the empty string, as a draft or a
        // reopened entry is.
        return count("current_kms = '' and moto_id = " + motoId);
    }

    private int count(String where) {
        // COUNT(*) always returns one row, so moveToFirst finds it. The try-with-resources block
        // closes the cursor.
        try (Cursor cursor = db().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM kms_log WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
