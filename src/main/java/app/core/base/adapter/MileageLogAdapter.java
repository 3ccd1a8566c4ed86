/*
 * Binds Mileage entries to mileage_log_row views, filling each row's figures through
 * MileageDetails.showFigures so that a row and the details screen show the same fields. A row tap
 * adds a MileageDetails fragment over fragment_lay and records it on the back stack. Only the row
 * at position 0 gets a working Undo control, which asks the hosting MileageHistory's dataHelper to
 * discard the pending mileage of that entry's vehicle and then has the fragment reload the log.
 */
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
        // The row layout must contain every details_* TextView that showFigures looks up, or
        // setText fails on a null view.
        MileageDetails.showFigures(holder.itemView, mileage);

        // open the details of this entry on top of the log
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
                // Passing false marks the entry as opened from the log, so MileageDetails skips
                // its "Mileage entry saved" toast.
                MileageDetails mileageDetails = MileageDetails.newInstance(mileage.getMileageId(), false);
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right);
                // add rather than replace leaves the log fragment in place under the details, and
                // the back-stack entry lets back remove the details again.
                ft.add(R.id.fragment_lay, mileageDetails);
                ft.addToBackStack("MileageDetailsFrag");
                ft.commit();
            }
        });

        // only the newest entry can be undone
        if (position == 0) {
            // Position 0 is the newest entry only because the list is ordered newest first;
            // reordering the list would move Undo to a different entry.
            holder.undoText.setVisibility(View.VISIBLE);
            holder.undoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drops the open entry and reopens this one
                    fragment.dataHelper.discardPendingMileage(mileage.getMotoId());
                    // Refreshes from the database; the adapter does not change list on its own.
                    fragment.updateLog();
                }
            });
        } else {
            // A holder recycled from the first row would still carry its Undo, so the control is
            // hidden and its listener cleared, or an older row could trigger the undo.
            holder.undoText.setVisibility(View.GONE);
            holder.undoText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public TextView undoText;

        public LogViewHolder(View itemView) {
            super(itemView);
            undoText = (TextView) itemView.findViewById(R.id.log_row_undo);
        }
    }
}
