package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.BitmapUtils;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.model.entity.Moto;

import java.util.List;

/**
 * Spinner adapter over the vehicle names. Each item is the name itself; row i is motos.get(i),
 * which the screens' listeners pick by position. The row also shows that vehicle's picture.
 */
public class MotoSpinnerAdapter extends ArrayAdapter<String> {

    public Context context;
    public int layout;
    public String[] names;
    public List<Moto> motos;

    public MotoSpinnerAdapter(Context context, int layout, String[] names, List<Moto> motos) {
        super(context, layout, R.id.moto_spinner_name, names);
        this.context = context;
        this.layout = layout;
        this.names = names;
        this.motos = motos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    public View buildRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.moto_spinner_image);
        TextView nameText = (TextView) row.findViewById(R.id.moto_spinner_name);

        nameText.setText(names[position]);

        // names and motos come from the same table in the same order, so the positions match
        byte[] image = null;
        if (motos != null && position < motos.size()) {
            image = motos.get(position).getImage();
        }
        if (image != null) {
            imageView.setImageBitmap(BitmapUtils.toBitmap(image));
        } else {
            imageView.setImageResource(R.drawable.ic_default_vehicle);
        }
        return row;
    }
}
