/*
 * Binds MotoService records to service_row views: the reading at which a service was done, its
 * date, and the next service due by distance and by days, each with the vehicle's distance unit
 * label. A delete control removes the record through the hosting ViewServiceHistory fragment's
 * dataHelper and then has that fragment reload the list. Entries arrive as Object and are cast to
 * MotoService on each bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.controller.fragment.ViewServiceHistory;
import pelbedex.android.motocare.model.entity.MotoService;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the service history, highest serviced reading first, each with a delete control.
 */
public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.ServiceViewHolder> {

    public MainActivity mainActivity;
    public List<Object> list;
    public ViewServiceHistory fragment;

    public ServiceHistoryAdapter(MainActivity mainActivity, List<Object> list, ViewServiceHistory fragment) {
        this.mainActivity = mainActivity;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_row, parent, false);
        return new ServiceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final MotoService service = (MotoService) list.get(position);

        // The pattern drops trailing zeros and keeps at most two decimals: 12500.0 shows as
        // "12500" and 1234.567 as "1234.57", using DecimalFormat's default HALF_EVEN rounding.
        holder.kmsText.setText(new DecimalFormat("##.##").format(service.getServiceKms())
                + " " + service.getKmsQuantity());
        holder.dateText.setText(service.getServiceDate());
        // Unlike the done reading, the next due reading is concatenated without the formatter, so
        // it shows in the value's own string form.
        holder.nextKmsText.setText(service.getNextKms() + " " + service.getKmsQuantity());
        // "day" only when the count equals 1: 1 shows "1 day" and 30 shows "30 days".
        holder.nextDaysText.setText(service.getNextDays()
                + (Integer.valueOf(1).equals(service.getNextDays()) ? " day" : " days"));

        // Set again on every bind, so a recycled holder deletes the service it currently shows.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dataHelper.deleteService(service.getServiceId());
                // The list and the RecyclerView change only through this reload; the adapter does
                // not remove the item itself.
                fragment.updateList();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView kmsText, dateText, nextKmsText, nextDaysText, deleteText;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            kmsText = (TextView) itemView.findViewById(R.id.service_row_kms);
            dateText = (TextView) itemView.findViewById(R.id.service_row_date);
            nextKmsText = (TextView) itemView.findViewById(R.id.service_row_next_kms);
            nextDaysText = (TextView) itemView.findViewById(R.id.service_row_next_days);
            deleteText = (TextView) itemView.findViewById(R.id.service_row_delete);
        }
    }
}
