/*
 * Lists the service records of one vehicle chosen from a spinner and shows its next-service text,
 * with buttons to add a service or clear all of that vehicle's services. onCreateView logs a
 * screen event, binds the views and fills the spinner from MotoDatabase, then calls updateList,
 * which draws nothing until selectedMoto is set. Picking a spinner row sets selectedMoto and
 * redraws. The add button pushes an AddService fragment for the selected vehicle onto the back
 * stack. The clear button confirms before deleting and redrawing.
 */
package pelbedex.android.motocare.controller.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapter.MotoSpinnerAdapter;
import app.adapter.ServiceHistoryAdapter;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

public class ViewServiceHistory extends Fragment implements View.OnClickListener{

    // app references
    public MainActivity mainActivity;
    public View rootView;
    public ServiceHistoryAdapter serviceAdapter;
    public MotoDatabase dataHelper;
    public List<Moto> motos;

    // view references
    public RecyclerView serviceRecyclerView;
    public TextView clearLogTextView;
    public TextView nextKmsLogTextView;
    public Spinner motoNameSpinner;
    public FloatingActionButton addServiceButton;

    /**
     * Null until the spinner listener reports a row; updateList, the add button and the clear
     * action do nothing while it is null.
     */
    public Moto selectedMoto = null;

    /**
     * This fragment reads no arguments, so create() and the constructor give the same result.
     */
    public static ViewServiceHistory create() {
        return new ViewServiceHistory();
    }

    public ViewServiceHistory(){
        // Required empty public constructor
        motos = new ArrayList<>();
    }

    //
    // life-cycle methods
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires MainActivity as host; onClick calls its maybeShowAd and
        // showInterstitialAd methods.
        mainActivity = (MainActivity)getActivity();

        // inflate the fragment layout
        rootView = inflater.inflate(R.layout.service_list_fragment, container, false);

        //analytics tracking
        Answers tracker = Answers.getInstance();
        // Each view creation logs one analytics event tagged with the device's Android id.
        CustomEvent event = new CustomEvent("View Service History Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
        tracker.logCustom(event);

        dataHelper = new MotoDatabase(mainActivity);

        // initialize spinner
        bindViews();
        // Order matters: setupSpinner needs the spinner that bindViews looks up.
        setupSpinner();
        // Draws nothing on a new instance because selectedMoto is still null; it only draws when
        // this instance already holds a selection.
        updateList();

        return rootView;
    }

    //
    // action-related utility methods
    //

    public void updateList(){
        if(selectedMoto != null){
            // The next-service text comes ready-made from the database helper for this vehicle's
            // id.
            nextKmsLogTextView.setText(dataHelper.getNextServiceText(selectedMoto.getMotoId()));

            // A fresh adapter is built on each call from the current rows, so the list matches the
            // database after an add or a clear.
            List<Object> list = dataHelper.getServiceList(selectedMoto.getMotoId());
            serviceAdapter = new ServiceHistoryAdapter(mainActivity, list, this);
            serviceRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity.getApplicationContext());
            serviceRecyclerView.setLayoutManager(layoutManager);
            serviceRecyclerView.setItemAnimator(new DefaultItemAnimator());
            serviceRecyclerView.setAdapter(serviceAdapter);
        }
    }

    /**
     * Labels and motos come from two queries and rows map to motos by index, so both must list
     * vehicles in the same order for a row to select the vehicle it shows.
     */
    public void setupSpinner() {
        String[] names = dataHelper.getMotoNames();
        motos = dataHelper.getAllMotos();
        MotoSpinnerAdapter adapter =
                new MotoSpinnerAdapter(
                        mainActivity, R.layout.moto_spinner_row, names, motos);
        motoNameSpinner.setAdapter(adapter);

        motoNameSpinner.setOnItemSelectedListener(new MotoSpinnerListener());

    }

    //
    // event listeners
    //

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.add_service_fab:
                // Without a selected vehicle there is no id to give AddService, so the tap is
                // ignored.
                if (selectedMoto == null) {
                    break;
                }
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                AddService addServiceFrag = AddService.newInstance(selectedMoto.getMotoId());
                // The four animations are, in order, enter and exit for this commit, then enter
                // and exit when the back stack is popped.
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right);
                // add, not replace, keeps this fragment beneath AddService in fragment_lay, and
                // the back stack entry lets Back remove it again.
                ft.add(R.id.fragment_lay, addServiceFrag);
                ft.addToBackStack("mAddServiceFrag");
                ft.commit();
                ((MainActivity)getActivity()).maybeShowAd();
                break;
            case R.id.clear_service_log:
                // create an AlertDialog
                AlertDialog.Builder alertDialog;
                alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setMessage("Unable to revert back those data, if you clear it.\n"
                        + "Do you want to clear all services?");

                alertDialog.setPositiveButton("Clear",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checked at confirm time because the dialog can be accepted with
                                // no vehicle selected.
                                if (selectedMoto == null) {
                                    return;
                                }
                                ((MainActivity)getActivity()).showInterstitialAd();
                                dataHelper.deleteServicesForMoto(selectedMoto.getMotoId());
                                // include analytics tracking
                                Answers tracker = Answers.getInstance();
                                CustomEvent event = new CustomEvent("Clear All Service History");
                                event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
                                tracker.logCustom(event);

                                // Redraws so the emptied list and the updated next-service text
                                // show at once.
                                updateList();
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
                break;
            default:
                // do nothing
        }
    }

    //
    // view bind method
    //
    public final void bindViews() {
        // rootView must be inflated before this runs; both the add button and the clear text view
        // send their clicks to onClick.
        serviceRecyclerView = (RecyclerView) rootView.
                findViewById(R.id.service_recycler_view);
        clearLogTextView = (TextView) rootView.findViewById(R.id.clear_service_log);
        nextKmsLogTextView = (TextView) rootView.findViewById(R.id.next_service_kms);
        motoNameSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
        addServiceButton = (FloatingActionButton) rootView.findViewById(R.id.add_service_fab);

        addServiceButton.setOnClickListener(this);
        clearLogTextView.setOnClickListener(this);
    }

    //
    // inner classes
    //

    public class MotoSpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Spinner row position shows motos.get(position), so motos of the same name stay apart.
         */
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // position indexes motos as loaded by setupSpinner; the redraw loads this vehicle's
            // services and next-service text.
            selectedMoto = motos.get(position);
            updateList();
        }


        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // DO nothing
        }
    }

}
