/*
 * Collects a service record for one of the stored motos and saves it through MotoDatabase. A
 * spinner picks the moto, a date dialog fills the service date, and four text watchers keep two
 * hint labels showing the target mileage and target date as the user types. onCreateView must set
 * up activity, dataHelper and today's date before initViews, setupSpinner and setDateText run,
 * because each of those reads the earlier fields. Saving runs three validators in order, writes
 * the row, logs an analytics event and pops the back stack.
 */
package pelbedex.android.motocare.controller.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.data.MotoDatabase;
import app.common.PrefsStore;
import app.adapter.MotoSpinnerAdapter;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Moto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddService extends Fragment implements View.OnClickListener {

	public TextView saveText;
	public EditText kmsEdit;
	public EditText nextKmsEdit;
	public EditText dateEdit;
	public EditText nextDaysEdit;
	public TextInputLayout kmsLayout;
	public TextInputLayout nextKmsLayout;
	public TextInputLayout nextDaysLayout;
	public Spinner motoSpinner;
	public View rootView;
	public MotoDatabase dataHelper;
	/**
	 * Set only by MotoSelectedListener when the spinner reports a row, so it stays null until
	 * then; the validators and hint methods read its kms unit.
	 */
	public Moto selectedMoto = null;
	/**
	 * Replaced in setupSpinner by the list handed to the adapter, so list index i is spinner row
	 * i.
	 */
	public List<Moto> motos = new ArrayList<Moto>();
	public MainActivity activity;
	/**
	 * year, month and day hold the date shown in dateEdit, with month zero-based as in
	 * Calendar.MONTH; showDatePicker passes them so the dialog reopens on the last chosen date.
	 */
	public int year;
	public int month;
	public int day;
	public Calendar calendar;
	
	/**
	 * Copies the picked date into the fields, then rewrites dateEdit, which fires the date
	 * TextWatcher and refreshes the next-date hint.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            
            setDateText(year, month, day);
            // set selected date into textview
        }
    };
    
    /**
     * Static nested dialog holder that keeps no reference to the outer fragment; it reaches
     * AddService only through its listener or its target fragment.
     */
    public static class DatePickerFragment extends DialogFragment {		 
		public DatePickerDialog.OnDateSetListener listener;
		public int year;
		public int month;
		public int day;
		
		public void setListener(DatePickerDialog.OnDateSetListener listener){
			this.listener = listener;
		}
 
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// When setListener was never called on this instance, the listener is taken from the
		// target fragment that showDatePicker registers.
		if (listener == null) listener = ((AddService) getTargetFragment()).dateSetListener;
		return new DatePickerDialog(getActivity(), listener, year, month, day);
	    }
 
	    @SuppressLint("NewApi")
		@Override
	    public void setArguments(Bundle args) {
		super.setArguments(args);
		year = args.getInt("year");
		month = args.getInt("month");
		day = args.getInt("day");
		 
		}
	}
	
	/**
	 * Fills the spinner with names and Moto objects from the database, then selects the row whose
	 * id matches the motoId argument if one was given.
	 */
	public void setupSpinner() {
		String motoNames[] = dataHelper.getMotoNames();
		motos = dataHelper.getAllMotos();
		MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity,
				R.layout.moto_spinner_row, motoNames, motos);
		int motoId;
		try{
			// getArguments() is null when the fragment was not built by newInstance, so getInt
			// throws and the catch falls back to -1; a bundle without the key yields 0.
			motoId = getArguments().getInt("motoId");
		} catch(Exception e) {
			e.printStackTrace();
			motoId = -1;
		}
		motoSpinner.setAdapter(adapter);
		
		// The labeled block lets break selectMoto leave both loop and block once a match is
		// selected; for example, motoId 7 held by motos.get(2) selects row 2, and an empty list or
		// -1 skips the search.
		selectMoto: if (motos.size() == 0 || motoId == -1) {
		} else {
			
			for(int loop=0; loop<motos.size(); loop++) {
				if(motos.get(loop).getMotoId() == motoId) {
					motoSpinner.setSelection(loop);
					break selectMoto;
				}
			}
		}
		motoSpinner.setOnItemSelectedListener(new MotoSelectedListener());
	}

	/**
	 * Each validator returns early on failure, so only the first bad field is focused and flagged.
	 * Any exception during parsing or storing is printed and the screen stays open; the
	 * interstitial ad is shown after the try whether or not the save succeeded.
	 */
	public void saveService() {
		if (!validateKms()) {
			return;
		}
		if (!validateNextKms()) {
			return;
		}
		if (!validateNextDays()) {
			return;
		}
		try {
			int motoId = selectedMoto.getMotoId();
			float kms = Float.parseFloat(kmsEdit.getText().toString().trim());
			// setDateText always writes this field as yyyy-MM-dd, so that is the form passed to
			// addService.
			String dateStr = dateEdit.getText().toString().trim();
			int nextKms = Integer.parseInt(nextKmsEdit.getText().toString()
					.trim());
			int nextDays = Integer.parseInt(nextDaysEdit.getText().toString()
					.trim());
			dataHelper.addService(motoId, kms, dateStr, nextKms, nextDays);
			Answers answers = Answers.getInstance();
			CustomEvent event = new CustomEvent("Service Added");
			event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
			answers.logCustom(event);
			// Leaves the screen only after the row is stored and the event logged; an exception
			// before this line keeps the form open.
			getFragmentManager().popBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((MainActivity)getActivity()).showInterstitialAd();
	}

	/**
	 * Only checks for empty text; setErrorEnabled(false) clears an error left from an earlier
	 * failed save.
	 */
	public final boolean validateKms() {
		if (kmsEdit.getText().toString().trim().isEmpty()) {
			kmsLayout
					.setError(getString(R.string.error_service_kms)
							+ selectedMoto.getKmsUnit());
			focusAndShowKeyboard(kmsEdit);
			return false;
		} else {
			kmsLayout.setErrorEnabled(false);
		}

		return true;
	}

	/**
	 * Empty text and a zero interval are rejected separately; "0" and "00" both parse to zero and
	 * fail.
	 */
	public final boolean validateNextKms() {
		String nextKmsText = nextKmsEdit.getText().toString().trim();
		if (nextKmsText.isEmpty()) {
			nextKmsLayout.setError(getString(R.string.error_next_kms) + " "
					+ selectedMoto.getKmsUnit());
			focusAndShowKeyboard(nextKmsEdit);
			return false;
		} else if (Integer.parseInt(nextKmsText) == 0) {
			nextKmsLayout.setError(getString(R.string.error_next_kms_zero)
					+ " " + selectedMoto.getKmsUnit());
			focusAndShowKeyboard(nextKmsEdit);
			return false;
		} else {
			nextKmsLayout.setErrorEnabled(false);
		}

		return true;
	}

	/**
	 * Same checks as validateNextKms for the day interval: empty text or a value that parses to
	 * zero fails.
	 */
	public final boolean validateNextDays() {
		String nextDaysText = nextDaysEdit.getText().toString().trim();
		if (nextDaysText.isEmpty()) {
			nextDaysLayout.setError(getString(R.string.error_next_days));
			focusAndShowKeyboard(nextDaysEdit);
			return false;
		} else if (Integer.parseInt(nextDaysText) == 0) {
			nextDaysLayout.setError(getString(R.string.error_next_days_zero));
			focusAndShowKeyboard(nextDaysEdit);
			return false;
		} else {
			nextDaysLayout.setErrorEnabled(false);
		}

		return true;
	}

	/**
	 * The soft input mode is set on the activity window only when focus was granted, and it stays
	 * set for that window afterwards.
	 */
	public final void focusAndShowKeyboard(View view) {
		// Once the view has focus, keep the soft keyboard visible.
		if (view.requestFocus()) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * motoId is unboxed by putInt, so a null argument throws; setupSpinner reads this bundle to
	 * preselect the moto.
	 */
	public static AddService newInstance(Integer motoId) {

		AddService f = new AddService();

		// Supply the moto id as an argument.
		Bundle args = new Bundle();
		args.putInt("motoId", motoId);
		f.setArguments(args);

		return f;
	}

	/**
	 * Must run before setupSpinner and setDateText, which use the views found here.
	 */
	public void initViews() {
		motoSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
		saveText = (TextView) rootView.findViewById(R.id.save_txt);
		kmsEdit = (EditText) rootView.findViewById(R.id.service_kms_ed_txt);
		kmsLayout = (TextInputLayout) rootView
				.findViewById(R.id.service_kms_lay);
		dateEdit = (EditText) rootView.findViewById(R.id.service_date_ed_txt);
		TextInputLayout dateLayout = (TextInputLayout) rootView
				.findViewById(R.id.service_date_lay);
		nextKmsEdit = (EditText) rootView.findViewById(R.id.next_kms_ed_txt);
		nextKmsLayout = (TextInputLayout) rootView
				.findViewById(R.id.next_kms_lay);
		nextDaysEdit = (EditText) rootView.findViewById(R.id.next_days_ed_txt);
		nextDaysLayout = (TextInputLayout) rootView
				.findViewById(R.id.next_days_lay);

		saveText.setOnClickListener(this);
		dateEdit.setOnClickListener(this);
		
		// Both mileage fields recompute the same hint, so it follows whichever field changed.
		kmsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateNextKmsHint();
			}

			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		nextKmsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateNextKmsHint();
			}

			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		
		// setDateText also changes this field, so the date hint refreshes when a date is picked,
		// not only when typed.
		dateEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateNextDateHint();
			}

			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		
		nextDaysEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateNextDateHint();
			}

			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
	}

	/**
	 * Keeps selectedMoto and the unit shown in both hints in step with the spinner row.
	 */
	public class MotoSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int pos, long id) {
			// Spinner row pos shows motos.get(pos), so motos of the same name stay apart.
			selectedMoto = motos.get(pos);
			kmsLayout.setHint("Serviced " + selectedMoto.getKmsUnit() + "*");
			nextKmsLayout.setHint("Next Target " + selectedMoto.getKmsUnit() + "*");
			((TextView) rootView.findViewById(R.id.next_kms_hint_txt))
			.setText("From serviced "
					+ selectedMoto.getKmsUnit());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Only the save label and the date field are registered with this listener in initViews.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save_txt:
			saveService();
			break;
		case R.id.service_date_ed_txt:
			showDatePicker();
			break;
		}
	}

	/**
	 * Seeds year, month and day from the current date so the form opens with today filled in.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.add_service_fragment, container,
				false);
		Answers answers = Answers.getInstance();
		CustomEvent event = new CustomEvent("Add Service Screen");
		event.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
		answers.logCustom(event);
		dataHelper = new MotoDatabase(activity);
		calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
		initViews();
		setupSpinner();
		setDateText(year,month,day);
		return rootView;
	}
	
	/**
	 * With days present, parses the service date, adds that many days with Calendar.add, which
	 * rolls over month and year ends, and shows the result; for example, 5 days after the 30th of
	 * a 31-day month lands on the 4th of the next month.
	 */
	public void updateNextDateHint() {
		if(nextDaysEdit.getText().toString().trim().equals("")) {
			((TextView) rootView
					.findViewById(R.id.next_days_hint_txt))
					.setText("From serviced date");
		} else {
			try {
				String date=dateEdit.getText().toString().trim();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal = Calendar.getInstance();
				try {
					// If the date text does not parse, cal keeps the current time, so the hint
					// counts from today.
					cal.setTime(formatter.parse(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cal.add(Calendar.DATE, Integer.parseInt(nextDaysEdit.getText().toString().trim()));
				
				String newdate = formatter.format(cal.getTime());
				((TextView) rootView
						.findViewById(R.id.next_days_hint_txt))
						.setText("Target date will be after " + newdate);
			} catch(Exception e) {
				// Reached when the day text is not an integer; the hint falls back to its default
				// text.
				Log.e("Date Error", "Parsing error");
				((TextView) rootView
						.findViewById(R.id.next_days_hint_txt))
						.setText("From serviced date");
			}
		}
	}

	/**
	 * Three cases: no serviced value, serviced value only, or both. Example: 12000 and 3000 show
	 * "Next service will be after 15000" with the unit and "s".
	 */
	public void updateNextKmsHint() {
		if(kmsEdit.getText().toString().trim().equals("")) {
			((TextView) rootView
					.findViewById(R.id.next_kms_hint_txt))
					.setText("From serviced " + selectedMoto.getKmsUnit());
		} else if(!kmsEdit.getText().toString().trim().equals("") && nextKmsEdit.getText().toString().trim().equals("")) {
			((TextView) rootView
					.findViewById(R.id.next_kms_hint_txt))
					.setText("Target km after " + kmsEdit.getText().toString().trim()
							+ " " + selectedMoto.getKmsUnit() + "s");
		} else if(!kmsEdit.getText().toString().trim().equals("") && !nextKmsEdit.getText().toString().trim().equals("")) {
			// Both values are parsed as int, so a decimal reading such as 12000.5 lands in the
			// catch and restores the default hint.
			try {
			((TextView) rootView
					.findViewById(R.id.next_kms_hint_txt))
					.setText("Next service will be after " + (Integer.parseInt(kmsEdit.getText().toString().trim()) + Integer.parseInt(nextKmsEdit.getText().toString().trim())) + " " + selectedMoto.getKmsUnit() + "s");
			} catch(Exception e) {
				((TextView) rootView
						.findViewById(R.id.next_kms_hint_txt))					
						.setText("From serviced " + selectedMoto.getKmsUnit());
			}
		}
	}
	
	/**
	 * Sets both the listener and the target fragment, so the dialog can find a listener through
	 * either path.
	 */
	public void showDatePicker() {
		DatePickerFragment dpFragment = new DatePickerFragment();
		// Supply the current date as arguments.
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		args.putInt("day", day);
		dpFragment.setArguments(args);
		dpFragment.setListener(dateSetListener);
		dpFragment.setTargetFragment(this, 0);
		dpFragment.show(getFragmentManager(), "Date Picker");
	}
	
	/**
	 * Builds an M/d/yyyy string with month + 1, parses it, then reformats as yyyy-MM-dd; for
	 * example, month 0 and day 5 become -01-05 after the year.
	 */
	public final void setDateText(int year, int month, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
		Date date = null;
		try {
			date = sdf.parse(String.valueOf(new StringBuilder().append(month + 1)
					.append("/").append(day).append("/").append(year)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Set Date in TextView
		dateEdit.setText(sdf.format(date));
	}
}
