/*
 * Loads one Mileage by the id in its arguments and fills the details layout through showFigures,
 * which MileageLogAdapter also uses for log rows. The invoice picture comes from the stored bytes
 * or a placeholder. Tapping the picture starts a gallery pick with request code 100, and
 * onActivityResult decodes the chosen image, shows it, and writes its PNG bytes both to the
 * database and to the loaded Mileage. onCreateView must run before the click and result handlers,
 * since they use the views, activity and dataHelper it sets.
 */
package pelbedex.android.motocare.controller.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.common.BitmapUtils;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Mileage;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;

/**
 * Shows one finished mileage entry and its invoice picture. Tapping the picture picks a new one
 * from the gallery and stores it on the entry.
 */
public class MileageDetails extends Fragment implements View.OnClickListener {

    // app references
    public MainActivity activity;
    public View rootView;
    public MotoDatabase dataHelper;
    public Mileage mileage;

    public int mileageId;
    public boolean justSaved;

    // view references
    public ImageView invoiceImageView;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters; justSaved true makes
     * the screen show a toast that the entry was saved.
     */
    public static MileageDetails newInstance(int mileageId, boolean justSaved) {
        MileageDetails fragment = new MileageDetails();
        Bundle args = new Bundle();
        args.putInt("mileageId", mileageId);
        args.putBoolean("justSaved", justSaved);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * values travel in the arguments bundle instead.
     */
    public MileageDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.mileage_details_fragment, container, false);

        // analytics tracking
        CustomEvent event = new CustomEvent("Mileage Details Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
        Answers.getInstance().logCustom(event);

        // Without arguments, mileageId stays 0 and justSaved stays false, and the lookup below
        // runs with id 0.
        if (getArguments() != null) {
            mileageId = getArguments().getInt("mileageId");
            justSaved = getArguments().getBoolean("justSaved");
        }

        dataHelper = new MotoDatabase(activity);
        // showMileage reads this object without a null check, so a lookup that finds nothing would
        // fail there.
        mileage = dataHelper.getMileageById(mileageId);

        // bindViews must come first, because showMileage writes into invoiceImageView, which is
        // null until it is bound.
        bindViews();
        showMileage();

        if (justSaved) {
            Toast.makeText(activity, "Mileage entry saved", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Fills an entry's figures into the details_* texts of a view: this screen or a log row.
     */
    public static void showFigures(View view, Mileage mileage) {
        // One formatter serves every figure: it keeps up to two decimals and drops trailing zeros,
        // so 45.678 shows as "45.68" and 3.50 as "3.5".
        DecimalFormat format = new DecimalFormat("##.##");
        ((TextView) view.findViewById(R.id.details_date)).setText(mileage.getNotedDate());
        ((TextView) view.findViewById(R.id.details_last_kms)).setText(
                format.format(mileage.getPrevKms()) + " " + mileage.getKmsQuantity());
        ((TextView) view.findViewById(R.id.details_current_kms)).setText(
                format.format(mileage.getCurrentKms()) + " " + mileage.getKmsQuantity());
        ((TextView) view.findViewById(R.id.details_fuel)).setText(
                format.format(mileage.getFuelUnit()) + " " + mileage.getFuelQuantity());
        ((TextView) view.findViewById(R.id.details_price)).setText(
                format.format(mileage.getPrice()) + " " + mileage.getCostQuantity());
        ((TextView) view.findViewById(R.id.details_mileage)).setText(format.format(mileage.getMileage())
                + " " + mileage.getKmsQuantity() + "s/" + mileage.getFuelQuantity());
        ((TextView) view.findViewById(R.id.details_per_kms)).setText(format.format(mileage.getPerKms())
                + " " + mileage.getCostQuantity() + "/" + mileage.getKmsQuantity());
    }

    public void showMileage() {
        showFigures(rootView, mileage);

        // placeholder until an invoice is picked
        if (mileage.getInvoiceImage() != null) {
            invoiceImageView.setImageBitmap(BitmapUtils.toBitmap(mileage.getInvoiceImage()));
        } else {
            invoiceImageView.setImageResource(R.drawable.ic_bike);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.details_invoice_image) {
            // ACTION_PICK on the external images collection lets the user choose a gallery
            // picture; request code 100 is checked again in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, leaving the
        // stored picture as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            try {
                // decodeStream returns null when the picked content cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(
                        activity.getContentResolver().openInputStream(data.getData()));
                // null when the picked file is not an image
                if (bitmap != null) {
                    invoiceImageView.setImageBitmap(bitmap);
                    byte[] bytes = BitmapUtils.toBytes(bitmap);
                    // Storing the bytes on mileage as well keeps the loaded entry in step with the
                    // database row, so a later showMileage shows the new picture.
                    dataHelper.updateInvoiceImage(mileageId, bytes);
                    mileage.setInvoiceImage(bytes);
                }
            } catch (FileNotFoundException e) {
                // A URI that cannot be opened is only logged; the screen keeps its previous
                // picture.
                e.printStackTrace();
            }
        }
    }

    public final void bindViews() {
        invoiceImageView = (ImageView) rootView.findViewById(R.id.details_invoice_image);

        // The fragment itself is the listener, which is why onClick checks the view id before
        // starting the pick.
        invoiceImageView.setOnClickListener(this);
    }
}
