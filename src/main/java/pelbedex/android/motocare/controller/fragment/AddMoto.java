/*
 * Adds a new moto or edits an existing one: name, registration number, distance, fuel and cost
 * units, and an optional picture. newInstance(id) opens edit mode and fills the fields from the
 * stored record; create() gives no arguments, so motoId stays -1 and the screen is in add mode. A
 * tap on the picture runs a chain: checkStoragePermission, then the option dialog, then the camera
 * (request 200) or gallery (request 100), then onActivityResult calls cropImage, and the crop
 * result (request 300) is decoded into imageBytes. saveMoto checks the name, also checks it is
 * unused when adding, then adds or updates the record, logs an event and pops the back stack.
 */
package pelbedex.android.motocare.controller.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapter.CropAdapter;
import app.common.BitmapUtils;
import app.common.ListItem;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddMoto extends Fragment implements View.OnClickListener {

    public View rootView;
    public ImageView imageView;
    public MainActivity activity;
    public TextView saveText;
    public EditText nameEdit, regNoEdit;
    public Spinner kmsUnitSpinner, fuelUnitSpinner, costUnitSpinner;
    public Uri imageUri;
    public Moto moto;

    public MotoDatabase motoRepository;

    /**
     * -1 means add mode; onCreateView replaces it with the id from the arguments in edit mode.
     */
    public int motoId = -1;
    /**
     * null means no picture; saveMoto stores whatever this holds, so Remove takes effect on the
     * next save.
     */
    public byte[] imageBytes = null;
    /**
     * Permission requests for this string use request code 100, handled in
     * onRequestPermissionsResult.
     */
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public TextInputLayout nameLayout;

    /**
     * cropFile receives the crop app's output and tempFile the camera's full image; initViews
     * places both in the external cache directory.
     */
    public File cropFile = null, tempFile;
    /**
     * Switched to "Add " when there is no id; used only to name the analytics event.
     */
    public String titlePrefix = "Edit ";

    public static AddMoto create() {  // New instance

        return new AddMoto();
    }

    /**
     * checkSelfPermission needs API 23. When granted it opens the picture options. Otherwise it
     * shows a rationale or asks directly. A later grant calls back into this method, so the
     * options open then.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void checkStoragePermission() {

        if (activity.checkSelfPermission(storagePermission) != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(storagePermission)) {

                showPermissionRationale();
            } else {

                requestPermissions(new String[]{storagePermission}, 100);
            }
        } else {  // Already permission granted

            showImageChoice();
        }
    }

    public void initViews() {

        cropFile = new File(activity.getExternalCacheDir(), "moto_img.jpeg");
        tempFile = new File(activity.getExternalCacheDir(), "temp.jpg");

        imageView = (ImageView) rootView.findViewById(R.id.moto_image);
        kmsUnitSpinner = (Spinner) rootView.findViewById(R.id.kms_unit_spinner);
        fuelUnitSpinner = (Spinner) rootView.findViewById(R.id.fuel_unit_spinner);
        costUnitSpinner = (Spinner) rootView.findViewById(R.id.cost_unit_spinner);
        saveText = (TextView) rootView.findViewById(R.id.save_txt);
        nameEdit = (EditText) rootView.findViewById(R.id.moto_name_ed_txt);
        regNoEdit = (EditText) rootView.findViewById(R.id.moto_reg_no_ed_txt);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.moto_name_lay);

        // Setting click listeners
        saveText.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    /**
     * Trims before testing, so a name of only spaces counts as empty and blocks saving.
     */
    public final boolean validateName() {

        String name = nameEdit.getText().toString().trim();

        if (name.isEmpty()) {

            nameLayout.setError(getString(R.string.error_name));
            focusAndShowKeyboard(nameEdit);
            return false;
        } else {

            nameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Any stored moto with the same trimmed name blocks saving. Only add mode calls this, so an
     * edit that keeps its own name is not rejected.
     */
    public final boolean validateUniqueName() {

        String name = nameEdit.getText().toString().trim();

        if (motoRepository.countMotoByName(name) != 0) { // check already exist or not

            nameLayout.setError(getString(R.string.error_name_exist));
            focusAndShowKeyboard(nameEdit);
            return false;
        } else {

            nameLayout.setErrorEnabled(false);
            return true;
        }
    }

    public final void showImageChoice() {

        // Clicks are matched by comparing label text, not position, so each of the four labels
        // must differ.
        final CharSequence[] items = {getResources().getString(R.string.str_capture_photo), getResources().getString(R.string.str_choose_from_gallery), getResources().getString(R.string.str_remove), getResources().getString(R.string.str_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.str_choose_option));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getResources().getString(R.string.str_capture_photo))) {

                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes to tempFile through a content URI, because another app
                    // cannot be handed a plain file path here; the authority must name a provider
                    // declared for the app.
                    imageUri = FileProvider.getUriForFile(activity, "example.android.motocare.provider", tempFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 200);
                } else if (items[item].equals(getResources().getString(R.string.str_choose_from_gallery))) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 100 here is an activity result, separate from permission code
                    // 100, since the two come back through different callbacks.
                    startActivityForResult(intent, 100);
                } else if(items[item].equals(getResources().getString(R.string.str_remove))) {
                    // Clears the picture at once; the stored record changes only when the user
                    // saves.
                    imageBytes = null;
                    imageView.setImageResource(R.drawable.ic_default_vehicle);
                    dialog.dismiss();
                } else if (items[item].equals(getResources().getString(R.string.str_cancel))) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public final void showPermissionRationale() {

        // OK asks for the permission again; Cancel has no listener and just closes.
        showDialog(getResources().getString(R.string.permission_dialog),
            new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After click on Ok, request for permission.
                    requestPermissions(new String[]{storagePermission}, 100);
                }
            }
        );
    }

    public void saveMoto() {

        if (!validateName()) {

            return;
        }

        // motoId decides between insert and update; it is set only in onCreateView.
        if (motoId == -1) {  // For new moto

            if (!validateUniqueName()) {

                return;
            }

            // Adding new moto
            motoRepository.addMoto(
                nameEdit.getText().toString().trim(),
                regNoEdit.getText().toString().trim(),
                String.valueOf(kmsUnitSpinner.getSelectedItem()),
                String.valueOf(fuelUnitSpinner.getSelectedItem()),
                imageBytes,
                String.valueOf(costUnitSpinner.getSelectedItem())
            );

            // Event for analytics (when vehicle added).
            Answers logger = Answers.getInstance();
            CustomEvent event = new CustomEvent("Vehicle Added");
            event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
            logger.logCustom(event);

            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
        } else { // Updating existing moto

            // Uniqueness is not checked here, so renaming to the name of another moto is allowed.
            motoRepository.updateMoto(  // update moto based on ID
                motoId,
                nameEdit.getText().toString().trim(),
                regNoEdit.getText().toString().trim(),
                String.valueOf(kmsUnitSpinner.getSelectedItem()),
                String.valueOf(fuelUnitSpinner.getSelectedItem()),
                imageBytes,
                String.valueOf(costUnitSpinner.getSelectedItem())
            );

            // Event for analytics (when vehicle updated).
            Answers logger = Answers.getInstance();
            CustomEvent event = new CustomEvent("Vehicle Updated");
            event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
            logger.logCustom(event);

            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
        }

        ((MainActivity) getActivity()).showInterstitialAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick must return data, since the chosen image's URI is read from it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {

            // Old crop output is removed first, so the existence check on request 300 reflects
            // only this crop.
            cropFile.delete();

            imageUri = data.getData();

            System.out.println("Gallery Image URI : " + imageUri);

            cropImage();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

            cropFile.delete();

            // The URI is rebuilt from tempFile, the file the camera was told to write, instead of
            // being read from data.
            imageUri = FileProvider.getUriForFile(activity, "example.android.motocare.provider", tempFile);

            System.out.println("Camera Image URI : " + imageUri);

            cropImage();
        } else if (requestCode == 300) {

            // Handled whatever the result code; success is judged only by whether the crop app
            // wrote cropFile.
            Bitmap bitmap;

            try {

                if (cropFile.exists()) {

                    // Decoding is downsampled, so a large crop output does not load at full size.
                    bitmap = decodeSampledBitmap(cropFile);
                    imageView.setImageBitmap(bitmap);

                    // Now convert bitmap to byte[],and set to byte array
                    imageBytes = BitmapUtils.toBytes(bitmap);
                } else {

                    Toast.makeText(activity.getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Deleting initial file after set cropped image to bitmap
            if (tempFile.exists()) {

                // Both working files go after every crop, so the next pick starts without
                // leftovers.
                tempFile.delete();
            }
            if (cropFile.exists()) {

                cropFile.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.save_txt :
                saveMoto();
                break;

            case R.id.moto_image :
                checkStoragePermission();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.add_moto_fragment, container, false);

        // A fragment built by create() has no arguments, so the lookup throws and the catch sets
        // id to -1, meaning add mode.
        Integer id;
        try {
            // Present only when built by newInstance; a key missing from existing arguments would
            // read as 0, not -1.
            id = getArguments().getInt("id");
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        if (id == -1) {

            titlePrefix = "Add ";
        }

        // Event for analytics (when add or edit moto screen opens).
        Answers logger = Answers.getInstance();
        CustomEvent event = new CustomEvent(titlePrefix + "Vehicle Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
        logger.logCustom(event);

        // Initialize database
        motoRepository = new MotoDatabase(activity);

        initViews();

        if (id != -1) {

            motoId = id;
            // Loaded once; its picture bytes seed imageBytes, so saving without touching the
            // picture keeps it.
            moto = motoRepository.getMoto(motoId);  // Get moto from local database based on ID.

            nameEdit.setText(moto.getMotoName());
            regNoEdit.setText(moto.getRegNo());

            imageBytes = moto.getImage();
            // With no stored bytes the layout's own image stays.
            if (imageBytes != null) {

                imageView.setImageBitmap(BitmapUtils.toBitmap(imageBytes));
            }

            // Select the saved unit in each spinner, the first one if not found
            String kmsUnit = moto.getKmsUnit();
            // The loop leaves i at the array length when the saved unit is not listed. For
            // example, with three units and no match, i ends at 3 and is reset to 0, the first
            // unit.
            String[] spinnerUnits = getResources().getStringArray(R.array.kms_unit_dropdown_arrays);
            int i;
            for (i = 0; i < spinnerUnits.length; i++) {
                if (spinnerUnits[i].equals(kmsUnit)) break;
            }
            if (i >= spinnerUnits.length) i = 0;
            kmsUnitSpinner.setSelection(i, true);

            String fuelUnit = moto.getFuelUnit();
            spinnerUnits = getResources().getStringArray(R.array.fuel_unit_dropdown_arrays);
            for (i = 0; i < spinnerUnits.length; i++) {
                if (spinnerUnits[i].equals(fuelUnit)) break;
            }
            if (i >= spinnerUnits.length) i = 0;
            fuelUnitSpinner.setSelection(i, true);

            String costUnit = moto.getCostUnit();
            spinnerUnits = getResources().getStringArray(R.array.cost_unit_dropdown_arrays);
            for (i = 0; i < spinnerUnits.length; i++) {
                if (spinnerUnits[i].equals(costUnit)) break;
            }
            if (i >= spinnerUnits.length) i = 0;
            costUnitSpinner.setSelection(i, true);
        }

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {

            case 100 :

                // An empty result array, as from an interrupted request, is treated like a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    checkStoragePermission();
                } else {

                    // Don't show any dialog after clicking "Don't ask again" in permission PopUp
                    if (!shouldShowRequestPermissionRationale(storagePermission)) {

                        // Show alert dialog, for go to application setting screen.
                        showDialog(getResources().getString(R.string.permission_alert_dialog),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Opens this app's own details page in system settings, the
                                    // only place to grant the permission once further prompts are
                                    // blocked.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 125);
                                }
                            }
                        );
                    } else {

                        // Permission denied without "Don't ask again": explain and ask again.
                        if (storagePermission.equals(permissions[0])) {

                            // Request for storage permission.
                            showPermissionRationale();
                        }
                    }
                }
                break;

            default :
                // Other request codes are left to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Puts the id under "id", the key onCreateView reads to enter edit mode.
     */
    public static AddMoto newInstance(Integer id) {

        AddMoto f = new AddMoto();
        Bundle args = new Bundle();
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    public final void focusAndShowKeyboard(View view) {
        // Show the soft keyboard once the view has focus
        if (view.requestFocus()) {
            // Keeps the keyboard visible for this window once the invalid field has focus.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showDialog(String message, DialogInterface.OnClickListener onClickListener) {

        // Not cancelable, so the dialog closes only through OK or Cancel.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                              .setMessage(message)
                              .setPositiveButton("OK", onClickListener)
                              .setNegativeButton("Cancel", null)
                              .setCancelable(false)
                              .create();
        dlg.show();
    }

    public final void cropImage() {

        List<ListItem> items = new ArrayList<>();

        // Cropping relies on another app that answers this action; the query finds how many do.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> listApps = activity.getPackageManager().queryIntentActivities(intent, 0);
        int size = listApps.size();

        // With no crop app the chain stops here, and the earlier picture and imageBytes stay as
        // they were.
        if (size == 0) {

            Toast.makeText(activity, "Cann't find image croping app", Toast.LENGTH_SHORT).show();
            return;
        } else {

            intent.setData(imageUri);
            // Asks for a 200 by 200 square, the size decodeSampledBitmap scales toward.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            // The crop app writes to cropFile, which the request 300 branch of onActivityResult
            // reads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));

            // One crop app is started directly; with several, a dialog lets the user pick one.
            if (size == 1) {

                Intent i = new Intent(intent);
                ResolveInfo res = listApps.get(0);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                // Gives the crop app read access to the content URI of the camera or gallery
                // image.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(i, 300);
            } else {

                for (ResolveInfo res : listApps) {
                    final ListItem item = new ListItem();
                    item.label = activity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    item.icon = activity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    item.intent = new Intent(intent);
                    item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    item.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    items.add(item);
                }

                CropAdapter adapter = new CropAdapter(activity.getApplicationContext(), items);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Choose Croping App");
                builder.setCancelable(false);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(items.get(which).intent, 300);
                    }
                });

                // On cancel the source image behind imageUri is deleted through the content
                // resolver and the URI is cleared.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if(imageUri != null) {

                            activity.getContentResolver().delete(imageUri, null, null);
                            imageUri = null;
                        }
                    }
                });

                builder.create().show();
            }
        }
    }

    /**
     * Returns a bitmap reduced by a power of two so neither side falls below 200 pixels, or null
     * if the file cannot be read. For example, 1600 by 1200 halves to 800 by 600, then to 400 by
     * 300; a further half would make the height 150, so the loop stops with scale 4.
     */
    public final Bitmap decodeSampledBitmap(File imageFile) {

        try {

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass returns no bitmap; it only fills outWidth and outHeight.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(imageFile)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // Find the correct scale value. It should be the power of 2.
            int width = o.outWidth;
            int height = o.outHeight;
            int scale = 1;
            while (true) {
                // Stops before either side would drop below 200. If the bounds pass failed, the
                // sizes are negative and the loop ends at once with scale 1.
                if (width / 2 < 200 || height / 2 < 200) {

                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The halving loop makes scale a power of two, which is what inSampleSize expects.
            o2.inSampleSize = scale;

            // A fresh stream is needed because the bounds pass already read the first one.
            try (FileInputStream in = new FileInputStream(imageFile)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {

            return null;
        }
    }
}
