/*
 * Lists every stored vehicle and lets the user add a vehicle or delete one along with its data.
 * onCreateView logs a screen event, binds the list and add button, then loads all vehicles from
 * MotoDatabase into a MotoAdapter that receives this fragment. The add button pushes an AddMoto
 * fragment onto the back stack. deleteMoto asks for confirmation, deletes the vehicle and reloads
 * the list.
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
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.core.base.adapter.MotoAdapter;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

public class ViewMoto extends Fragment implements View.OnClickListener{

    // app references
    public MainActivity mainActivity;
    public View rootView;
    public MotoAdapter motoAdapter;
    public MotoDatabase dataHelper;
    /**
     * Starts empty and is replaced on each updateList call.
     */
    public List<Moto> motos = new ArrayList<>();

    // view references
    public ListView motoListView;
    public FloatingActionButton addMotoButton;

    public static ViewMoto create() {
        return new ViewMoto();
    }

    public ViewMoto() {
        // Required empty public constructor
    }

    //
    // life-cycle methods
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires MainActivity as host; onClick calls its maybeShowAd method.
        mainActivity = (MainActivity) getActivity();

        // inflate the fragment layout
        rootView = inflater.inflate(R.layout.view_moto_fragment, container, false);

        //analytics tracking
        Answers tracker = Answers.getInstance();
        // Each view creation logs one analytics event tagged with the device's Android id.
        CustomEvent event = new CustomEvent("View Vehicle Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
        tracker.logCustom(event);

        dataHelper = new MotoDatabase(mainActivity);

        // bindViews must run first because updateList sets the adapter on motoListView.
        bindViews();
        updateList();

        return rootView;
    }

    //
    // action-related utility methods
    //

    public void updateList(){
        // dataHelper is null until onCreateView creates it, so a call made before then does
        // nothing.
        if(dataHelper != null){
            motos = dataHelper.getAllMotos();
            // A new adapter over the freshly loaded list replaces the old one on each call, so a
            // deleted vehicle disappears right away.
            motoAdapter = new MotoAdapter(mainActivity, motos, this);
            motoListView.setAdapter(motoAdapter);
        }
    }

    //
    // event listeners
    //

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            // AddMoto needs no vehicle id, so there is no selection check here; add keeps this
            // fragment beneath it, and Back pops AddMoto.
            case R.id.add_moto_fab:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                AddMoto addMotoFrag = AddMoto.create();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right);
                ft.add(R.id.fragment_lay, addMotoFrag);
                ft.addToBackStack("mAddMotoFrag");
                ft.commit();
                ((MainActivity) getActivity()).maybeShowAd();
                break;
        }
    }

    /**
     * motoId is final so the confirm listener can capture it. Nothing is deleted until the user
     * presses Delete, and Cancel only closes the dialog.
     */
    public void deleteMoto(final int motoId) {
        // create an AlertDialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setMessage("Unable to revert the vehicle data's(mileage logs, services), if you delete it.\n"
                + "Do you want to delete all the data's?");

        alertDialog.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The vehicle is deleted and the event logged, then the list is reloaded
                        // from the database so the removed row goes away.
                        dataHelper.deleteMoto(motoId);
                        // include analytics tracking
                        Answers tracker = Answers.getInstance();
                        CustomEvent event = new CustomEvent("Vehicle Delete");
                        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(mainActivity));
                        tracker.logCustom(event);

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
    }

    //
    // view bind method
    //

    public final void bindViews() {
        // rootView must be inflated before this runs; the add button's clicks are routed to
        // onClick.
        motoListView = (ListView) rootView.findViewById(R.id.view_moto_listview);

        addMotoButton = (FloatingActionButton) rootView.findViewById(R.id.add_moto_fab);
        addMotoButton.setOnClickListener(this);
    }


}
