/*
 * Backs ViewMoto's ListView with one row per Moto, reusing recycled rows and refilling every child
 * view on each getView call. Edit adds an AddMoto fragment for that vehicle's id over fragment_lay
 * on the back stack and may show an interstitial through MainActivity. Delete hands the id to
 * ViewMoto, which does the deleting, so the adapter never changes motos itself.
 */
package app.core.base.adapter;

import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.BitmapUtils;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.AddMoto;
import pelbedex.android.motocare.controller.fragment.ViewMoto;
import pelbedex.android.motocare.model.entity.Moto;

import java.text.DecimalFormat;
import java.util.List;

/**
 * ListView adapter of ViewMoto: one row per vehicle with its picture, name, reg. no and average
 * mileage, plus edit and delete controls.
 */
public class MotoAdapter extends BaseAdapter {

    public MainActivity mainActivity;
    public List<Moto> motos;
    public ViewMoto viewMoto;

    public MotoAdapter(MainActivity mainActivity, List<Moto> motos, ViewMoto viewMoto) {
        this.mainActivity = mainActivity;
        this.motos = motos;
        this.viewMoto = viewMoto;
    }

    @Override
    public int getCount() {
        return motos.size();
    }

    @Override
    public Object getItem(int position) {
        return motos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a vehicle's id changes when a row before it is removed; the
        // ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mainActivity).inflate(R.layout.moto_list_row, parent, false);
        }
        final Moto moto = motos.get(position);

        ImageView imageView = (ImageView) row.findViewById(R.id.moto_row_image);
        TextView nameText = (TextView) row.findViewById(R.id.moto_row_name);
        TextView regNoText = (TextView) row.findViewById(R.id.moto_row_reg_no);
        TextView averageText = (TextView) row.findViewById(R.id.moto_row_average);
        TextView editText = (TextView) row.findViewById(R.id.moto_row_edit);
        TextView deleteText = (TextView) row.findViewById(R.id.moto_row_delete);

        // Vehicles without a stored picture get the default drawable; setting it explicitly also
        // replaces any picture left in a recycled row.
        if (moto.getImage() != null) {
            imageView.setImageBitmap(BitmapUtils.toBitmap(moto.getImage()));
        } else {
            imageView.setImageResource(R.drawable.ic_default_vehicle);
        }
        nameText.setText(moto.getMotoName());
        regNoText.setText(moto.getRegNo());
        // "##.##" trims the average, so 35.0 shows as "35" and 42.456 as "42.46", followed by the
        // vehicle's distance and fuel units joined by a slash.
        averageText.setText("Average " + new DecimalFormat("##.##").format(moto.getAverageMileage())
                + " " + moto.getKmsUnit() + "/" + moto.getFuelUnit());

        // open AddMoto in edit mode, on top of the list
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
                AddMoto addMotoFrag = AddMoto.newInstance(moto.getMotoId());
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right);
                // add keeps the list underneath; when the editor is popped,
                // MainActivity.onBackStackChanged finds ViewMoto on top again and calls its
                // updateList, so edits show up.
                ft.add(R.id.fragment_lay, addMotoFrag);
                ft.addToBackStack("mAddMotoFrag");
                ft.commit();
                // Shows an interstitial only if one has already loaded; otherwise the click just
                // opens the editor.
                mainActivity.maybeShowAd();
            }
        });

        // ViewMoto asks for confirmation before deleting
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMoto.deleteMoto(moto.getMotoId());
            }
        });

        return row;
    }
}
