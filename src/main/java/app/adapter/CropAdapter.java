/*
 * Renders each ListItem as a crop_row view showing its icon and label, inflating a new row only
 * when the list has no recycled one to hand back.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ListItem;

import pelbedex.android.motocare.R;

import java.util.List;

/**
 * Rows of the crop-app chooser: the app's icon and label. The caller starts item.intent itself.
 */
public class CropAdapter extends ArrayAdapter<ListItem> {

    public Context context;
    public List<ListItem> items;

    /**
     * getView indexes this field while ArrayAdapter counts rows from the list passed to super, so
     * both must stay the same list.
     */
    public CropAdapter(Context context, List<ListItem> items) {
        super(context, R.layout.crop_row, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds both child views, so only a null convertView is inflated;
        // the icon and label are overwritten either way, so nothing of the previous item stays.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.crop_row, parent, false);
        }
        ListItem item = items.get(position);
        ImageView iconView = (ImageView) row.findViewById(R.id.crop_row_icon);
        TextView labelText = (TextView) row.findViewById(R.id.crop_row_label);

        iconView.setImageDrawable(item.icon);
        labelText.setText(item.label);
        return row;
    }
}
