package app.core.base.adapter;

import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.MileageDetails;
import pelbedex.android.motocare.controller.fragment.MileageHistory;
import pelbedex.android.motocare.model.entity.Mileage;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the mileage log, newest first. Tapping a row opens its details; only the newest row
 * has Undo, which removes that entry.
 */
public class MileageLogAdapter extends RecyclerView.Adapter<MileageLogAdapter.LogViewHolder> {

    public MainActivity mainActivity;
    public List<Object> list;
    public MileageHistory fragment;

    public MileageLogAdapter(MainActivity mainActivity, List<Object> list, MileageHistory fragment) {
        this.mainActivity = mainActivity;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mileage_log_row, parent, false);
        return new LogViewHolder(row);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        final Mileage mileage = (Mileage) list.get(position);
        DecimalFormat format = new DecimalFormat("##.##");

        holder.dateText.setText(mileage.getNotedDate());
        holder.lastKmsText.setText(format.format(mileage.getPrevKms()) + " " + mileage.getKmsQuantity());
        holder.currentKmsText.setText(format.format(mileage.getCurrentKms()) + " " + mileage.getKmsQuantity());
        holder.fuelText.setText(format.format(mileage.getFuelUnit()) + " " + mileage.getFuelQuantity());
        holder.priceText.setText(format.format(mileage.getPrice()) + " " + mileage.getCostQuantity());
        holder.mileageText.setText(format.format(mileage.getMileage()) + " "
                + mileage.getKmsQuantity() + "s/" + mileage.getFuelQuantity());
        holder.perKmsText.setText(format.format(mileage.getPerKms()) + " "
                + mileage.getCostQuantity() + "/" + mileage.getKmsQuantity());

        // open the details of this entry on top of the log
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
                MileageDetails mileageDetails = MileageDetails.newInstance(mileage.getMileageId(), false);
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right);
                ft.add(R.id.fragment_lay, mileageDetails);
                ft.addToBackStack("MileageDetailsFrag");
                ft.commit();
            }
        });

        // only the newest entry can be undone
        if (position == 0) {
            holder.undoText.setVisibility(View.VISIBLE);
            holder.undoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drops the open entry and reopens this one
                    fragment.dataHelper.discardPendingMileage(mileage.getMotoId());
                    fragment.updateLog();
                }
            });
        } else {
            holder.undoText.setVisibility(View.GONE);
            holder.undoText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class LogViewHolder extends RecyclerView.b0 {
        public TextView dateText, lastKmsText, currentKmsText, fuelText, priceText;
        public TextView mileageText, perKmsText, undoText;

        public LogViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.log_row_date);
            lastKmsText = (TextView) itemView.findViewById(R.id.log_row_last_kms);
            currentKmsText = (TextView) itemView.findViewById(R.id.log_row_current_kms);
            fuelText = (TextView) itemView.findViewById(R.id.log_row_fuel);
            priceText = (TextView) itemView.findViewById(R.id.log_row_price);
            mileageText = (TextView) itemView.findViewById(R.id.log_row_mileage);
            perKmsText = (TextView) itemView.findViewById(R.id.log_row_per_kms);
            undoText = (TextView) itemView.findViewById(R.id.log_row_undo);
        }
    }
}
