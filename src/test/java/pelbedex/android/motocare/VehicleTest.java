/*
 * Drives the vehicle screens through their views: adding, validating and editing a vehicle in
 * AddMoto, choosing its picture through a permission request, a camera/gallery chooser and an
 * outside crop activity, and listing and deleting vehicles in ViewMoto. Each test starts through
 * AppTestBase, acts on views by id and checks the outcome both on screen and in MotoDatabase. Crop
 * apps are faked by registering ResolveInfo entries for the crop intent with the shadow package
 * manager. Pictures are real PNG bytes from ImageIO, so a width read after decoding tells them
 * apart.
 */
package pelbedex.android.motocare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.CropAdapter;
import app.data.MotoDatabase;

import pelbedex.android.motocare.controller.fragment.AddMoto;
import pelbedex.android.motocare.controller.fragment.ViewMoto;
import pelbedex.android.motocare.model.entity.Moto;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleTest extends AppTestBase {

    /**
     * The three unit spinners in form order (distance, fuel, cost); units() reads them in this
     * order and the edit test resets them in it.
     */
    private static final int[] UNITS = {R.id.kms_unit_spinner, R.id.fuel_unit_spinner, R.id.cost_unit_spinner};

    @Test
    public void addSavesTheVehicleClosesTheFormAndListsIt() {
        start();
        menu(R.id.menu_vehicles);
        click(R.id.add_moto_fab);
        assertTrue(shown() instanceof AddMoto);
        type(R.id.moto_name_ed_txt, "Pulsar");
        type(R.id.moto_reg_no_ed_txt, "KA01");
        click(R.id.save_txt);
        assertTrue(shown() instanceof ViewMoto);
        Moto moto = db().getMoto(1);
        // A vehicle saved without choosing units gets km, ltr and INR, the same values the edit
        // test gets by selecting index 0.
        assertEquals(Arrays.asList("Pulsar", "KA01", "km", "ltr", "INR"), Arrays.asList(moto.getMotoName(),
                moto.getRegNo(), moto.getKmsUnit(), moto.getFuelUnit(), moto.getCostUnit()));
        // No picture chosen stores null, and the row then shows the default drawable.
        assertNull(moto.getImage());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Pulsar", rowText(0, R.id.moto_row_name));
        assertEquals("KA01", rowText(0, R.id.moto_row_reg_no));
        assertTrue(isDefaultPicture((ImageView) row(0, R.id.moto_row_image)));
    }

    @Test
    public void emptyOrTakenNameShowsItsErrorAndSavesNothing() {
        startWith(R.id.menu_vehicles, "Pulsar km ltr INR");
        click(R.id.add_moto_fab);
        // An empty name fails first with error_name. The taken name Pulsar then fails with
        // error_name_exist, while the form stays open and the database still has one vehicle.
        click(R.id.save_txt);
        assertEquals(activity.getString(R.string.error_name), error(R.id.moto_name_lay));
        type(R.id.moto_name_ed_txt, "Pulsar");
        click(R.id.save_txt);
        assertEquals(activity.getString(R.string.error_name_exist), error(R.id.moto_name_lay));
        assertTrue(shown() instanceof AddMoto);
        assertEquals(1, db().getAllMotos().size());
    }

    @Test
    public void editOpensFilledAndSavesNameAndUnitsWithoutTheUniquenessCheck() throws Exception {
        start();
        // A 40x30 picture, so a width of 40 identifies it both in the row and in the form.
        db().addMoto("Pulsar", "KA01", "mile", "gal", png(40, 30), "USD");
        menu(R.id.menu_vehicles);
        assertEquals(40, width(row(0, R.id.moto_row_image)));
        edit(0);
        assertEquals("Pulsar", text(R.id.moto_name_ed_txt));
        assertEquals("KA01", text(R.id.moto_reg_no_ed_txt));
        assertEquals(Arrays.asList("mile", "gal", "USD"), units());
        assertEquals(40, width(picture()));
        type(R.id.moto_name_ed_txt, "Pulsar 150");
        // Index 0 of each spinner is km, ltr and INR, as the assertion after saving shows.
        for (int id : UNITS) {
            ((Spinner) view(id)).setSelection(0);
        }
        click(R.id.save_txt);
        assertTrue(shown() instanceof ViewMoto);
        Moto moto = db().getMoto(1);
        assertEquals(Arrays.asList("Pulsar 150", "km", "ltr", "INR"),
                Arrays.asList(moto.getMotoName(), moto.getKmsUnit(), moto.getFuelUnit(), moto.getCostUnit()));
        // The picture was left alone, so its stored bytes must equal a fresh png(40, 30), which
        // relies on ImageIO writing the same bytes for the same size.
        assertArrayEquals(png(40, 30), moto.getImage());
        // saving its own, already taken name again is no duplicate
        edit(0);
        click(R.id.save_txt);
        assertTrue(shown() instanceof ViewMoto);
    }

    @Test
    public void pictureAsksForPermissionThenTheCroppedGalleryImageIsShownAndStored() throws Exception {
        start();
        click(R.id.add_moto_fab);
        AddMoto form = (AddMoto) shown();
        click(R.id.moto_image);
        // Without the permission, tapping the picture starts the platform's permission request as
        // an activity for result, under request code 100.
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, ask.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // Robolectric delivers no permission callback on its own, so the grant is made first and
        // the result handed to the fragment by hand.
        grant();
        form.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Capture photo", "Choose from gallery", "Remove", "Cancel"),
                Arrays.asList(shadowOf(chooser).getItems()));
        // One crop app registered before choosing the gallery, so the crop intent goes straight to
        // it with no app chooser.
        cropApps("com.crop");
        shadowOf(chooser).clickOnItem(1);
        idle();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri gallery = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Code 100 also carries the gallery result; the crop result comes back under 300.
        form.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(gallery));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.crop", crop.intent.getComponent().getPackageName());
        assertEquals(gallery, crop.intent.getData());
        // The crop output is cropFile as a file uri. The test writes a 300x300 PNG there and
        // delivers the crop result with null data, so the form must read the picture from that
        // file.
        assertEquals(Uri.fromFile(form.cropFile), crop.intent.getParcelableExtra("output"));
        writePng(form.cropFile, 300, 300);
        form.onActivityResult(300, Activity.RESULT_OK, null);
        assertEquals(300, width(picture()));
        type(R.id.moto_name_ed_txt, "Pulsar");
        click(R.id.save_txt);
        byte[] stored = db().getMoto(1).getImage();
        // A decoded width of 300 shows the cropped file's bytes were the ones saved.
        assertEquals(300, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void cameraResultWithNoCropAppToastsAndWithSeveralOffersThemThroughCropAdapter() {
        start();
        grant();
        click(R.id.add_moto_fab);
        AddMoto form = (AddMoto) shown();
        click(R.id.moto_image);
        // Permission was granted up front, so the tap opens the chooser directly; item 0 is
        // Capture photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri camera = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(form.tempFile.getAbsolutePath(), camera.getPath());
        // no crop app
        form.onActivityResult(200, Activity.RESULT_OK, null);
        // The toast text is compared verbatim, spelling included.
        assertEquals("Cann't find image croping app", ShadowToast.getTextOfLatestToast());
        // Null: no crop activity is started when no app resolves.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // several: the user picks one
        cropApps("com.crop.one", "com.crop.two");
        form.onActivityResult(200, Activity.RESULT_OK, null);
        AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        // With two crop apps, a dialog backed by CropAdapter lists them, and the clicked position
        // picks the package.
        assertTrue(shadowOf(apps).getAdapter() instanceof CropAdapter);
        assertEquals(2, shadowOf(apps).getAdapter().getCount());
        shadowOf(apps).clickOnItem(1);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.crop.two", crop.intent.getComponent().getPackageName());
        assertEquals(camera, crop.intent.getData());
        // 300 is the code the first test delivers its crop result with.
        assertEquals(300, crop.requestCode);
        // the picked app must be allowed to read the camera file, as the only one is
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void removePutsBackTheDefaultPictureAndStoresNone() throws Exception {
        start();
        grant();
        db().addMoto("Pulsar", "KA01", "km", "ltr", png(40, 30), "INR");
        menu(R.id.menu_vehicles);
        edit(0);
        click(R.id.moto_image);
        // Item 2 is Remove: the form shows the default drawable again and saving stores null
        // instead of the 40x30 picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertTrue(isDefaultPicture(picture()));
        click(R.id.save_txt);
        assertNull(db().getMoto(1).getImage());
    }

    @Test
    public void rowsShowFinishedAveragesAndDeleteAsksThenRemovesTheVehicleWithAllItsRows() {
        startWith(R.id.menu_vehicles, "Pulsar km ltr INR", "Activa mile gal USD");
        MotoDatabase db = db();
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        // Vehicle 1 gets averages 50, 41 and 30. Once 30 is reopened, the row shows (50 + 41) / 2
        // = 45.5.
        db.updateMileageEntry(1, 1000, 1250, 300, 5, today, 50, 1.2f);
        db.updateMileageEntry(1, 1250, 1500, 300, 5, today, 41, 1.2f);
        db.updateMileageEntry(1, 1500, 1800, 300, 5, today, 30, 1.2f);
        db.discardPendingMileage(1); // reopens the 30 entry: no longer finished
        db.updateMileageEntry(2, 0, 100, 300, 5, today, 20, 1.2f);
        for (int moto = 1; moto <= 2; moto++) {
            db.addService(moto, 1000, today, 3000, 90);
            db.addInsurance(moto, 1, LocalDate.now(ZoneOffset.UTC).minusYears(1).toString());
        }
        menu(R.id.menu_vehicles);
        assertEquals("Average 45.5 km/ltr", rowText(0, R.id.moto_row_average));
        // A whole average prints without decimals, and each row uses its own vehicle's units.
        assertEquals("Average 20 mile/gal", rowText(1, R.id.moto_row_average));
        row(0, R.id.moto_row_delete).performClick();
        // Cancelling keeps both rows, and every table still holds vehicle 1's rows.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list().getAdapter().getCount());
        // Order is vehicle, mileage log, service, insurance; the discarded entry still leaves
        // three mileage rows.
        assertEquals(Arrays.asList(1, 3, 1, 1), rows(1));
        row(0, R.id.moto_row_delete).performClick();
        assertEquals("Delete", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Activa", rowText(0, R.id.moto_row_name));
        // After the delete, vehicle 1 has no rows in any table, while vehicle 2 still has rows in
        // all four.
        assertEquals(Arrays.asList(0, 0, 0, 0), rows(1));
        assertEquals(Arrays.asList(1, 2, 1, 1), rows(2));
    }

    // helpers

    private ListView list() {
        return (ListView) view(R.id.view_moto_listview);
    }

    private View row(int position, int id) {
        // Binds a new row view for the position on each call, with no convertView, so every lookup
        // reflects the adapter's current data.
        return list().getAdapter().getView(position, null, list()).findViewById(id);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private void edit(int position) {
        row(position, R.id.moto_row_edit).performClick();
        idle();
        assertTrue(shown() instanceof AddMoto);
    }

    private ImageView picture() {
        return (ImageView) view(R.id.moto_image);
    }

    private boolean isDefaultPicture(ImageView image) {
        // Compares the drawable's source resource id through its shadow, so a bitmap made from
        // stored bytes never matches.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_default_vehicle;
    }

    private static int width(View image) {
        // The cast assumes a bitmap drawable, such as one set from stored or cropped bytes.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    private List<String> units() {
        List<String> units = new ArrayList<>();
        for (int id : UNITS) {
            // String.valueOf turns a null selection into the text "null" instead of throwing.
            units.add(String.valueOf(((Spinner) view(id)).getSelectedItem()));
        }
        return units;
    }

    private void grant() {
        // Granted on the application shadow, so later permission checks pass and tapping the
        // picture goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void cropApps(String... packages) {
        // Each package gets an activity named package.Crop that matches the crop action with any
        // image type, added to any earlier registrations.
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        for (String name : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name;
            info.activityInfo.name = name + ".Crop";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = name;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(crop, info);
        }
    }

    /** Mileage log, service, insurance and vehicle rows of this vehicle. */
    private List<Integer> rows(int motoId) {
        List<Integer> counts = new ArrayList<>();
        for (String table : new String[] {"moto_type", "kms_log", "service", "insurance"}) {
            // moto_type is keyed by its own id, the other tables by moto_id.
            String column = table.equals("moto_type") ? "id" : "moto_id";
            try (Cursor cursor = db().getReadableDatabase()
                    .rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = " + motoId, null)) {
                // COUNT(*) always returns exactly one row, so moveToFirst needs no check.
                cursor.moveToFirst();
                counts.add(cursor.getInt(0));
            }
        }
        return counts;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black image of the given size encoded as PNG; BitmapFactory decodes it back to the
        // same width.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void writePng(File file, int width, int height) throws Exception {
        // The parent folders are created first, since cropFile's directory may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(width, height));
    }
}
