/*
 * Lets the user pick a stored moto, an insurance length of 1 to 10 years and a start date, then
 * saves the three through MotoDatabase.addInsurance and pops the back stack. onCreateView must run
 * first: it creates the repository, seeds year, month and day with today, binds the views, fills
 * the spinner and writes the date text. The spinner listener keeps selectedMoto in step with the
 * chosen row. DatePickerFragment reports a picked date through dateSetListener, which updates the
 * same fields and the text. newInstance passes a motoId so the matching moto is preselected.
 */
package pelbedex.android.motocare.controller.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapter.MotoSpinnerAdapter;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment for adding insurance
 */
public class AddInsurance extends Fragment implements View.OnClickListener {

    public View rootView;
    public TextView saveText;
    public ImageView minusImage, plusImage;
    /**
     * Stays null until the spinner reports a selection; saveInsurance reads its id.
     */
    public Moto selectedMoto = null;
    public EditText dateText;
    public TextView yearsText;
    public Spinner motoSpinner;
    /**
     * Kept within 1 to 10 by the minus and plus branches of onClick, and shown in yearsText.
     */
    public Integer years = 1;  // Default 1 year

    public List<Moto> motos = new ArrayList<>();

    public Calendar calendar;
    public MotoDatabase motoRepository;
    /**
     * month is zero-based, as Calendar and DatePicker give it; updateDate adds 1 before
     * formatting.
     */
    public int year, month, day;

    public MainActivity activity;

    /**
     * Kept in a field so a re-created DatePickerFragment can fetch it again from its target
     * fragment.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            AddInsurance.this.year = year;
            AddInsurance.this.month = month;
            AddInsurance.this.day = day;
            // Rewriting dateText matters because saveInsurance stores that text, not these fields.
            updateDate(AddInsurance.this.year, AddInsurance.this.month, AddInsurance.this.day);
        }
    };

    public void saveInsurance() {

        // The date goes to the repository as the yyyy-MM-dd string that updateDate wrote into
        // dateText.
        try {
            // Store the insurance for the selected moto
            motoRepository.addInsurance(selectedMoto.getMotoId().intValue(), years, dateText.getText().toString());

            // Event for analytics (when insurance added).
            Answers logger = Answers.getInstance();
            CustomEvent event = new CustomEvent("Insurance Added");
            event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
            logger.logCustom(event);

            // Reached only if addInsurance returned normally; an exception skips the pop and
            // leaves the user on this screen.
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            ((MainActivity) getActivity()).showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insurance_date_ed_txt:
                showDatePicker();
                break;
            case R.id.save_txt :
                saveInsurance();
                break;
            case R.id.minus_img :
                // The text is refreshed even when the value is already at the lower bound of 1.
                if(years > 1)
                    years--;
                yearsText.setText(""+years);
                break;
            case R.id.plus_img :
                if(years < 10)  // Max 10 ... Keep this value if insuranc years extends 10 you can change here.
                    years++;
                yearsText.setText(""+years);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.add_insurance_fragment, container, false);

        // Event for analytics (when add insurance screen opens).
        Answers logger = Answers.getInstance();
        CustomEvent event = new CustomEvent("Add Insurance Screen");
        event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
        logger.logCustom(event);

        // Initialize database
        motoRepository = new MotoDatabase(activity);

        // Today's date is the default start date until the user picks another.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Views must be bound before setupSpinner and updateDate, which use motoSpinner and
        // dateText.
        bindViews();
        setupSpinner();
        updateDate(year, month, day);

        return rootView;
    }

    public void showDatePicker() {

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        // Passing the current fields makes the dialog open on the date already shown.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        datePickerFragment.setArguments(args);
        datePickerFragment.setListener(dateSetListener);
        // Lets onCreateDialog recover dateSetListener when the dialog is rebuilt without its
        // listener field.
        datePickerFragment.setTargetFragment(this, 0);
        datePickerFragment.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Values are copied out in setArguments() so onCreateDialog() can pass them straight to
     * DatePickerDialog. The listener lives in a field; after rotation it comes from the target
     * fragment.
     */
    public static class DatePickerFragment extends DialogFragment {

        public DatePickerDialog.OnDateSetListener listener;
        public int year, month, day;

        public void setListener(DatePickerDialog.OnDateSetListener listener) {

            this.listener = listener;
        }

        @Override
        @SuppressLint("NewApi")
        public void setArguments(Bundle args) {

            super.setArguments(args);
            // Bundle.getInt gives 0 for a missing key, so the values must always be put, as
            // showDatePicker does.
            year = args.getInt("year");
            month = args.getInt("month");
            day = args.getInt("day");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (listener == null) listener = ((AddInsurance) getTargetFragment()).dateSetListener;
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }
    }

    public void setupSpinner() {

        int motoId;

        // Names and Moto objects go to the adapter together; the listener maps a row by position
        // into motos, so both lists must be in the same order.
        String[] motoNames = motoRepository.getMotoNames();
        motos = motoRepository.getAllMotos();
        MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity,R.layout.moto_spinner_row, motoNames, motos);

        motoSpinner.setAdapter(adapter);

        try {   // From add services fragment.
            // A fragment made without arguments makes getArguments() null; the exception is caught
            // and -1 means no preselection.
            motoId = getArguments().getInt("motoId");
        } catch (Exception e) {
            e.printStackTrace();
            motoId = -1;
        }

        // Selects the first moto whose id matches; with no match the spinner stays on its first
        // row.
        if(motos.size() != 0 && motoId != -1) {
            for (int i = 0; i < motos.size(); i++) {
                if (motos.get(i).getMotoId().intValue() == motoId) {
                    motoSpinner.setSelection(i);
                    break;
                }
            }
        }

        motoSpinner.setOnItemSelectedListener(new ItemSelectedListener());
    }

    /**
     * Maps the selected row back to the Moto at the same position, so motos of the same name stay
     * apart.
     */
    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            selectedMoto = motos.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public static AddInsurance newInstance(Integer id) {

        AddInsurance addInsurance = new AddInsurance();

        Bundle bundle = new Bundle();
        bundle.putInt("motoId", id);
        addInsurance.setArguments(bundle);

        return addInsurance;
    }

    public void bindViews() {

        motoSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
        saveText = (TextView) rootView.findViewById(R.id.save_txt);
        yearsText = (TextView) rootView.findViewById(R.id.insurance_years_txt);
        dateText = (EditText) rootView.findViewById(R.id.insurance_date_ed_txt);
        minusImage = (ImageView) rootView.findViewById(R.id.minus_img);
        plusImage = (ImageView) rootView.findViewById(R.id.plus_img);

        dateText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        minusImage.setOnClickListener(this);
        plusImage.setOnClickListener(this);

        yearsText.setText(""+years);
    }

    public final void updateDate(int year, int month, int day) {
        // The fields are joined into M/d/yyyy text, parsed, then reformatted, which pads month and
        // day: month 0 and day 5 give "1/5/<year>" and then "<year>-01-05".
        SimpleDateFormat inputFormat= new SimpleDateFormat("M/d/yyyy");
        // to convert string to date
        Date date = null;
        try {
            date = inputFormat.parse(""+(month+1)+"/"+day+"/"+year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // to convert date to required format
        SimpleDateFormat isoFormat= new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(isoFormat.format(date));
    }
}
