/*
 * Shows the fuel mileage log of one vehicle chosen from a spinner, along with that vehicle's
 * average mileage, and lets the user clear the log. onCreateView inflates the layout and binds the
 * views. It then fills the spinner from MotoDatabase and, when the fragment was built by
 * newInstance, preselects the vehicle whose id is in the arguments. Picking a spinner row stores
 * that vehicle in selectedMoto and redraws the log, and onResume and a confirmed clear also redraw
 * it. Every redraw is skipped while selectedMoto is null, so nothing appears until the spinner has
 * reported a row.
 */
package pelbedex.android.motocare.controller.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.core.base.adapter.MileageLogAdapter;
import app.adapter.MotoSpinnerAdapter;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MileageHistory extends Fragment implements View.OnClickListener {

    // app references
    public MainActivity mainActivity;
    public View rootView;
    public MileageLogAdapter adapter;
    public MotoDatabase dataHelper;
    public List<Moto> motos;

    // view references
    public RecyclerView logRecyclerView;
    public TextView clearLogTextView;
    public TextView avgLogTextView;
    public Spinner motoNameSpinner;

    /**
     * Stays null until the spinner listener reports a row; updateLog and the clear action do
     * nothing while it is null.
     */
    public Moto selectedMoto = null;

    /**
     * Builds the fragment without arguments, so setupSpinner finds no motoId and leaves the
     * spinner on its default row.
     */
    public static MileageHistory create() {
        return new MileageHistory();
    }

    /**
     * Starts as an empty list so motos is never null before setupSpinner replaces it with the
     * database rows.
     */
    public MileageHistory() {
        // Required empty public constructor
        motos = new ArrayList<>();
    }

    //
    // life-cycle methods
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires the host to be MainActivity; the clear action later calls its
        // showInterstitialAd method.
        mainActivity = (MainActivity) getActivity();

        // inflate the fragment layout
        rootView = inflater.inflate(R.layout.view_log_fragment, container, false);

        //analytics tracking
        Answers tracker = Answers.getInstance();
        // Each view creation logs one analytics event tagged with the device's Android id read
        // through PrefsStore.
        CustomEvent event = new CustomEvent("View Mileage History Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
        tracker.logCustom(event);

        // One MotoDatabase per view creation is shared by the spinner setup, the log queries and
        // the clear action.
        dataHelper = new MotoDatabase(mainActivity);

        // initialize spinner
        bindViews();
        // bindViews must run first: setupSpinner sets the adapter and listener on motoNameSpinner,
        // which stays null until it is bound.
        setupSpinner();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so the log is current when the user comes back; with no
        // selection yet this does nothing.
        updateLog();
    }

    /**
     * Stores the vehicle id under the key motoId, which setupSpinner reads to preselect that
     * vehicle's row.
     */
    public static MileageHistory newInstance(Integer motoId) {
        MileageHistory fragment = new MileageHistory();
        Bundle args = new Bundle();
        args.putInt("motoId", motoId);
        fragment.setArguments(args);
        return fragment;
    }

    //
    // action-related utility methods
    //

    public void updateLog() {
        if (selectedMoto != null) {
            // DecimalFormat "##.##" keeps at most two decimals and drops trailing zeros: an
            // average of 23.456 shows as 23.46 and 30.0 shows as 30. The vehicle's distance unit
            // and fuel unit follow, joined by a slash.
            avgLogTextView.setText("Average " + new DecimalFormat("##.##").format(
                    dataHelper.getAverageMileage(selectedMoto.getMotoId())) + " " + selectedMoto.getKmsUnit() + "/" + selectedMoto.getFuelUnit());

            // Each call builds a fresh adapter from the current database rows instead of updating
            // the old one, so the list matches what is stored after any change.
            List<Object> list = dataHelper.getMileageList(selectedMoto.getMotoId());
            adapter = new MileageLogAdapter(mainActivity, list, this);
            logRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
            logRecyclerView.setLayoutManager(layoutManager);
            // Every animate call returns false and the run and end hooks do nothing, so adds,
            // removes, moves and changes appear at once with no animation.
            logRecyclerView.setItemAnimator(new SimpleItemAnimator() {
                @Override
                public boolean isRunning() {
                    return false;
                }

                @Override
                public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                    return false;
                }

                @Override
                public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
                    return false;
                }

                @Override
                public boolean animateAdd(RecyclerView.ViewHolder holder) {
                    return false;
                }

                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    return false;
                }

                @Override
                public void runPendingAnimations() {
                    // do nothing
                }

                @Override
                public void endAnimation(RecyclerView.ViewHolder holder) {
                    // do nothing
                }

                @Override
                public void endAnimations() {
                    // do nothing
                }
            });
            logRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Spinner labels come from getMotoNames while a selection maps through motos by index, so both
     * queries must list vehicles in the same order for a row to pick the vehicle it shows.
     */
    public void setupSpinner() {
        String[] names = dataHelper.getMotoNames();
        motos = dataHelper.getAllMotos();
        MotoSpinnerAdapter spinnerAdapter =
                new MotoSpinnerAdapter(
                        mainActivity, R.layout.moto_spinner_row, names, motos);
        motoNameSpinner.setAdapter(spinnerAdapter);

        // select the moto passed in the arguments, if any
        int motoId;
        // getArguments() is null when the fragment came from create() or the constructor, so
        // getInt throws and the catch falls back to -1, meaning no preselection; a bundle without
        // the key gives 0 instead.
        try {
            motoId = getArguments().getInt("motoId");
        } catch (Exception e) {
            e.printStackTrace();
            motoId = -1;
        }
        // Linear search for the first vehicle with the matching id: for example, motoId 7 found at
        // list index 2 selects row 2, and an id not in the list leaves the default row.
        if (motos.size() != 0 && motoId != -1) {
            for (int i = 0; i < motos.size(); i++) {
                Moto moto = motos.get(i);
                if (moto.getMotoId() == motoId) {
                    motoNameSpinner.setSelection(i);
                    break;
                }
            }
        }

        // selectedMoto is set only through this listener, never directly by the preselection
        // above.
        motoNameSpinner.setOnItemSelectedListener(new MotoSpinnerListener());

    }

    //
    // event listeners
    //

    @Override
    public void onClick(View v) {
        // create an AlertDialog
        if (v.getId() == R.id.clear_kms_log) {
            // The dialog opens only for the clear text view's id; any other view routed here is
            // ignored.
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(mainActivity);
            alertDialog.setMessage("Unable to revert back those data, if you clear it.\n"
                    + "Do you want to clear all entries?");

            alertDialog.setPositiveButton("Clear",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked when the button is pressed, since the dialog can be
                            // confirmed with no vehicle selected. After that the ad shows, this
                            // vehicle's log is reset, the event is logged and the view redrawn.
                            if (selectedMoto == null) {
                                return;
                            }
                            ((MainActivity) getActivity()).showInterstitialAd();
                            dataHelper.resetMileageLog(selectedMoto.getMotoId());
                            // include analytics tracking
                            Answers tracker = Answers.getInstance();
                            CustomEvent event = new CustomEvent("Clear All Mileage History");
                            event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
                            tracker.logCustom(event);

                            // Redraws both the average text and the list so they reflect the
                            // emptied log.
                            updateLog();
                        }
                    });
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    //
    // view bind method
    //
    public final void bindViews() {
        // rootView must already be inflated; onCreateView calls this right after inflating.
        logRecyclerView = (RecyclerView) rootView.findViewById(R.id.log_recycler_view);
        clearLogTextView = (TextView) rootView.findViewById(R.id.clear_kms_log);
        avgLogTextView = (TextView) rootView.findViewById(R.id.avg_mileage_log);
        motoNameSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);

        // Clicks on the clear text view arrive in this fragment's onClick, which opens the
        // confirmation dialog.
        clearLogTextView.setOnClickListener(this);

    }


    //
    // inner classes
    //

    public class MotoSpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Spinner row position shows motos.get(position), so motos of the same name stay apart.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes motos as loaded by setupSpinner; the redraw loads this vehicle's
            // average and entries.
            selectedMoto = motos.get(position);
            updateLog();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // DO nothing
        }
    }

}
