/*
 * Binds MotoInsurance records to insurance_row views in a RecyclerView, showing each policy's date
 * and its validity in years. A delete control on each row removes the record through the hosting
 * ViewInsurance fragment's dataHelper and then asks that fragment to rebuild its list, so the
 * adapter never edits its list itself. The list is typed as Object, and each entry is cast to
 * MotoInsurance when bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.ViewInsurance;
import pelbedex.android.motocare.model.entity.MotoInsurance;

import java.util.List;

/**
 * Rows of the insurance list, newest date first, each with a delete control.
 */
public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.InsuranceViewHolder> {

    public MainActivity mainActivity;
    public List<Object> list;
    public ViewInsurance fragment;

    public InsuranceAdapter(MainActivity mainActivity, List<Object> list, ViewInsurance fragment) {
        this.mainActivity = mainActivity;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public InsuranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.insurance_row, parent, false);
        return new InsuranceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(InsuranceViewHolder holder, int position) {
        // Final so the click listener below can capture it; an element that is not a MotoInsurance
        // throws ClassCastException here.
        final MotoInsurance insurance = (MotoInsurance) list.get(position);

        holder.dateText.setText(insurance.getInsuranceDate());
        Integer years = insurance.getInsuranceValidYears();
        // Singular only when years equals 1: 1 gives "1 year" and 3 gives "3 years"; a null value
        // prints "null years", since equals is called on the constant 1 and not on years.
        holder.yearsText.setText(years + (Integer.valueOf(1).equals(years) ? " year" : " years"));

        // Each bind sets a fresh listener, so a recycled holder deletes the record it shows now
        // rather than the one it showed before.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dataHelper.deleteInsurance(insurance.getInsuranceId());
                // The deleted row goes away only through this refresh; the adapter neither removes
                // it from list nor notifies the RecyclerView.
                fragment.updateList();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding does not repeat findViewById.
     */
    public static class InsuranceViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText, yearsText, deleteText;

        public InsuranceViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.insurance_row_date);
            yearsText = (TextView) itemView.findViewById(R.id.insurance_row_years);
            deleteText = (TextView) itemView.findViewById(R.id.insurance_row_delete);
        }
    }
}
