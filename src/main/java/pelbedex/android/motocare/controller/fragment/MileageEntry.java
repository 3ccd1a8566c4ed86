/*
 * Collects a fuel-fill record for a chosen vehicle, computes distance per fuel unit and cost per
 * distance unit, and stores the result through MotoDatabase. onCreateView builds the view and
 * loads vehicles into the spinner. Choosing a vehicle calls fillFromLastMileage, which prefills
 * the form from that vehicle's pending draft and sets the button back to Calculate. The
 * calculate/save button runs the validators in order, then calculateMileage; on the second press
 * it also writes the entry and opens its details. The draft button stores only the last reading,
 * price and fuel. A date picker and a native ad placeholder share the fragment's date fields and
 * view.
 */
package pelbedex.android.motocare.controller.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.textfield.TextInputLayout;

import app.adapter.MotoSpinnerAdapter;
import app.common.AppUtils;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.MainActivity;
import pelbedex.android.motocare.model.entity.Mileage;
import pelbedex.android.motocare.model.entity.Moto;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fields are public and shared by every method. onCreateView must run first, because nearly every
 * method reads the view, activity, mileageDb or widgets it sets up.
 */
public class MileageEntry extends Fragment implements View.OnClickListener{
	
	public TextView mileageText,perKmsText,saveCalcText,saveDraftText,viewLogHistoryText;
	public EditText lastKmsEdit,currentKmsEdit,priceEdit,fuelEdit,dateEdit;
	public TextInputLayout lastKmsLayout,currentKmsLayout,priceLayout,fuelLayout;
	public LinearLayout calculatedLayout;
	public Spinner motoSpinner;
    /**
     * Holds the ad now shown, so a newer ad can destroy it before taking its place.
     */
    public UnifiedNativeAd nativeAd;
	public Calendar calendar;
	/**
	 * Noted date, with the month zero-based as Calendar gives it. It starts as today and changes
	 * only through the date picker; fillFromLastMileage writes it back to the date field.
	 */
	public int year,month,day;
	/**
	 * True once calculateMileage has run on the current form. It decides whether the button
	 * calculates or saves, and fillFromLastMileage clears it.
	 */
	public boolean calculated;
	/**
	 * Parsed inputs and results of the latest calculateMileage or saveDraft; saveCalculatedEntry
	 * stores them right after recalculating.
	 */
	public float lastKms,currentKms,price,fuel,mileage,perKmsCost;
	/**
	 * Stays null until a spinner row is chosen, and is reset to null when there are no vehicles.
	 */
	public Moto selectedMoto=null;
	/**
	 * Kept in the same order as the spinner rows, so a row position indexes this list directly.
	 */
	public List<Moto> motos=new ArrayList<Moto>();
	public MotoDatabase mileageDb;
	public MainActivity activity;
	public View view;
	public SharedPreferences prefs;
	public AlertDialog.Builder dialogBuilder;
	/**
	 * Modal message shown while no vehicle exists. It cannot be cancelled, so only a later
	 * populateMotoSpinner call that finds vehicles dismisses it.
	 */
	public AlertDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity=(MainActivity) getActivity();
		view= inflater.inflate(R.layout.mileage_entry_fragment, container, false);
		mileageDb=new MotoDatabase(activity);
		PrefsStore.getInstance(activity);
		calendar=Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		month=calendar.get(Calendar.MONTH);
		day=calendar.get(Calendar.DAY_OF_MONTH);
		try {
			// A failed copy is only printed, so the fragment still builds its view.
			mileageDb.copyDatabaseIfMissing();
		} catch (IOException e) {
			e.printStackTrace();
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit();
		dialogBuilder=new AlertDialog.Builder(activity);
		dialogBuilder.setMessage("Please add a Vehicle to proceed");
		dialogBuilder.setCancelable(false);
		dialog=dialogBuilder.create();
		// initViews must come before populateMotoSpinner, which writes to the spinner and edit
		// texts that initViews looks up.
		initViews();
		populateMotoSpinner();
		return view;
	}
	
	/**
	 * Looks up the form widgets in the inflated view and sends clicks on the button, draft text,
	 * date field and history text to onClick.
	 */
	public void initViews(){
		motoSpinner=(Spinner)view.findViewById(R.id.moto_spinner);
		calculatedLayout=(LinearLayout) view.findViewById(R.id.calculated_lay);
		saveDraftText=(TextView)view.findViewById(R.id.save_draft_txt);
		mileageText=(TextView)view.findViewById(R.id.mileage_txt);
		perKmsText=(TextView)view.findViewById(R.id.per_kms_txt);
		saveCalcText=(TextView)view.findViewById(R.id.save_calc_txt);
		viewLogHistoryText=(TextView)view.findViewById(R.id.view_log_history_txt);
		lastKmsEdit=(EditText)view.findViewById(R.id.last_res_ed_txt);
		currentKmsEdit=(EditText)view.findViewById(R.id.current_res_ed_txt);
		priceEdit=(EditText)view.findViewById(R.id.price_ed_txt);
		fuelEdit=(EditText)view.findViewById(R.id.fuel_unit_ed_txt);
		dateEdit=(EditText)view.findViewById(R.id.noted_date_ed_txt);
		
		lastKmsLayout=(TextInputLayout)view.findViewById(R.id.last_res_lay);
		currentKmsLayout=(TextInputLayout)view.findViewById(R.id.current_res_lay);
		priceLayout=(TextInputLayout)view.findViewById(R.id.price_lay);
		fuelLayout=(TextInputLayout)view.findViewById(R.id.fuel_unit_lay);
		TextInputLayout dateHintLayout=(TextInputLayout)view.findViewById(R.id.noted_date_lay);
		saveCalcText.setOnClickListener(this);
		saveDraftText.setOnClickListener(this);
		dateEdit.setOnClickListener(this);
		viewLogHistoryText.setOnClickListener(this);

		// The ad load starts here; its callback later fills a placeholder in this same view.
		loadNativeAd();
	}
	
	/**
	 * Reloads vehicles from the database into the spinner and shows or hides the no-vehicle dialog
	 * to match.
	 */
	public void populateMotoSpinner(){
		String[] spinnerItems=mileageDb.getMotoNames();
		motos=mileageDb.getAllMotos();
		MotoSpinnerAdapter adapter=new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, spinnerItems, motos);
		motoSpinner.setAdapter(adapter);
		// On a reload with a vehicle already chosen, the row with the matching motoId is
		// reselected, so the user stays on the same vehicle.
		if((motos.size() !=0) && (selectedMoto!=null)){
			for (int i = 0; i < motos.size(); i++) {
				Moto moto=motos.get(i);
				if(moto.getMotoId()==selectedMoto.getMotoId()){
					motoSpinner.setSelection(i);
					break;}
			}}
		// Selection changes go through MotoSelectedListener, which sets selectedMoto and refills
		// the form.
		motoSpinner.setOnItemSelectedListener(new MotoSelectedListener());
		// With no vehicles, the form is emptied and the blocking dialog shown. The isShowing
		// checks stop repeated calls from showing or dismissing it twice.
		if(motos.size()==0){
			selectedMoto=null;
			lastKmsEdit.setText("");
			priceEdit.setText("");
			fuelEdit.setText("");
			currentKmsEdit.setText("");
			mileageText.setText("");
			perKmsText.setText("");
			if(!dialog.isShowing())
				dialog.show();}
		else{
			if(dialog.isShowing())
				dialog.dismiss();}
	}
	/**
	 * In the calculated state the button reads Save, results show and the draft text hides.
	 * Otherwise it reads Calculate, results hide and clear, and the draft text shows.
	 */
	public void updateButtonState(){
		if(calculated){
			saveCalcText.setText("   Save   ");
			calculatedLayout.setVisibility(View.VISIBLE);
			saveDraftText.setVisibility(View.GONE);
		}
		else{
			saveCalcText.setText("   Calculate   ");
			calculatedLayout.setVisibility(View.GONE);
			saveDraftText.setVisibility(View.VISIBLE);
			mileageText.setText("");
			perKmsText.setText("");
		}
	}
	
	/**
	 * The validators only check for blank input, and a zero fuel amount, which would divide by
	 * zero. Numbers are parsed later. On failure they show an
	 * error and focus the field; on success they clear the error.
	 */
	public final boolean validateLastKms() {
        if (lastKmsEdit.getText().toString().trim().isEmpty()) {
        	// The selected vehicle's distance unit is appended to the error text.
        	lastKmsLayout.setError(getString(R.string.error_last_kms)+" "+selectedMoto.getKmsUnit());
        	focusView(lastKmsEdit);
            return false;}
		else {
			lastKmsLayout.setErrorEnabled(false);
		}
        return true;
    }
	
	public final boolean validatePrice() {
        if (priceEdit.getText().toString().trim().isEmpty()) {
        	priceLayout.setError(getString(R.string.error_price));
        	focusView(priceEdit);
            return false;}
		else {
			priceLayout.setErrorEnabled(false);
		}
        return true;
    }
	
	public final boolean validateFuel() {
        // The pattern "[0.]*" matches an empty field and any run of zeros and dots. So "", "0",
        // "0.00" and "." are all rejected, while "0.5" passes.
        if (fuelEdit.getText().toString().trim().matches("[0.]*")) {
        	fuelLayout.setError(getString(R.string.error_fuel));
        	focusView(fuelEdit);
            return false;}
		else {
			fuelLayout.setErrorEnabled(false);
		}
        return true;
    }
	
	public final boolean validateCurrentKms() {
        if (currentKmsEdit.getText().toString().trim().isEmpty()) {
        	currentKmsLayout.setError(getString(R.string.error_current_kms)+" "+selectedMoto.getKmsUnit());
        	focusView(currentKmsEdit);
            return false;}
		else {
			currentKmsLayout.setErrorEnabled(false);
		}
        return true;
    }
	/**
	 * Both readings are parsed again here; one that fails to parse stays 0. Last 1500 with current
	 * 1200 fails, and equal readings fail too, so the distance calculateMileage divides by is
	 * above zero.
	 */
	public final boolean validateKmsProgression() {
		float prevKms=0;
		float curKms = 0;
		try {
			curKms=Float.parseFloat(currentKmsEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			prevKms=Float.parseFloat(lastKmsEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
        if (prevKms >= curKms) {
        	currentKmsLayout.setError(getString(R.string.error_current_kms_value));
        	focusView(currentKmsEdit);
            return false;}
		else {
			currentKmsLayout.setErrorEnabled(false);
		}
        return true;
    }
	
	/**
	 * Handles a button press. Each validator runs in turn and the first failure stops the press,
	 * so each press marks at most one field with a new error.
	 */
	@SuppressLint("ResourceType") 
	public void saveCalculatedEntry(){
		if (!validateLastKms()) {
            return;}
		if (!validatePrice()) {
            return;}
		if (!validateFuel()) {
            return;}
		if (!validateCurrentKms()) {
            return;}
		if (!validateKmsProgression()) {
            return;}
		else{
		// The button works in two steps. The first press only calculates and sets calculated,
		// which relabels it Save. The second press calculates again from the fields, so a value
		// edited after the first press is what gets stored.
		if(!calculated){
			calculateMileage();
		}else{
			calculateMileage();
			// The date is stored as the date field's text, in the yyyy-MM-dd form setDateText
			// writes. A returned id of 0 skips the details screen.
			int mileageId=mileageDb.updateMileageEntry(selectedMoto.getMotoId(), lastKms, currentKms, price, fuel, dateEdit.getText().toString().trim(), mileage, perKmsCost);
			if(mileageId!=0){
			MileageDetails mileageDetails=MileageDetails.newInstance(mileageId,true);
			// The details fragment is added over fragment_lay and put on the back stack, so Back
			// returns to this form.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
			ft.add(R.id.fragment_lay, mileageDetails);
			ft.addToBackStack("MileageDetailsFrag");
			ft.commit();}
			// Refills from the pending draft, which also clears calculated and resets the date
			// field.
			fillFromLastMileage();
			// Logs an analytics event tagged with the device id from PrefsStore.
			CustomEvent analyticsEvent=new CustomEvent("Mileage Entry Added");
			analyticsEvent.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
			Answers.getInstance().logCustom(analyticsEvent);}}
	}
	
	/**
	 * Every input and result is zeroed before parsing, so a field that fails to parse counts as 0
	 * instead of keeping an older value.
	 */
	public void calculateMileage(){
		lastKms=0;
		currentKms=0;
		price=0;
		fuel=0;
		mileage=0;
		perKmsCost=0;
		try {
			lastKms=Float.parseFloat(lastKmsEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			currentKms=Float.parseFloat(currentKmsEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			price=Float.parseFloat(priceEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fuel=Float.parseFloat(fuelEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Example: last 1200, current 1500, fuel 6, price 480 gives mileage 300/6 = 50 and
		// perKmsCost 480/300 = 1.6.
		mileage=(currentKms-lastKms)/fuel;
		perKmsCost=price/(currentKms-lastKms);
		// "##.##" keeps at most two decimals, so 33.3333 shows as "33.33". The distance unit gets
		// "s/" and the fuel unit appended.
		mileageText.setText(new DecimalFormat("##.##").format(mileage)+" "+selectedMoto.getKmsUnit()+"s/"+selectedMoto.getFuelUnit());
		perKmsText.setText(new DecimalFormat("##.##").format(perKmsCost)+" "+selectedMoto.getCostUnit()+"/"+selectedMoto.getKmsUnit());
		calculated=true;
		updateButtonState();
	}
	
	/**
	 * A draft needs only the last reading, price and fuel; the current reading is neither checked
	 * nor read. The three values go to updatePendingMileage for the selected vehicle, and
	 * fillFromLastMileage reads them back later.
	 */
	public void saveDraft(){
		if (!validateLastKms()) {
            return;}
		if (!validatePrice()) {
            return;}
		if (!validateFuel()) {
            return;}
		else {
		// mileage and perKmsCost are zeroed and currentKms keeps its last value.
		lastKms=0;
		price=0;
		fuel=0;
		mileage=0;
		perKmsCost=0;
		try {
			lastKms=Float.parseFloat(lastKmsEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			price=Float.parseFloat(priceEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fuel=Float.parseFloat(fuelEdit.getText().toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		mileageDb.updatePendingMileage(selectedMoto.getMotoId(), lastKms, price, fuel);
		CustomEvent analyticsEvent=new CustomEvent("Mileage Entry Draft");
		analyticsEvent.putCustomAttribute("UUID", PrefsStore.getDeviceAndroidId(activity));
		Answers.getInstance().logCustom(analyticsEvent);}
	}
	
	/**
	 * Does nothing until a vehicle is chosen. Otherwise it loads that vehicle's pending draft into
	 * the form, puts the vehicle's units in the hints and clears the current reading.
	 */
	public void fillFromLastMileage(){
		if(selectedMoto!=null){
			Mileage prevMileage=mileageDb.getPendingMileage(selectedMoto.getMotoId());
			lastKmsLayout.setHint("Last Reserve*" +" ("+selectedMoto.getKmsUnit()+")");
			// The last reading is always shown, even 0 as "0", while a zero price or fuel leaves
			// its field blank.
			lastKmsEdit.setText(new DecimalFormat("##.##").format(prevMileage.getPrevKms()));
			priceLayout.setHint("Price*" +" ("+selectedMoto.getCostUnit()+")");
			if(prevMileage.getPrice()!=0)
			priceEdit.setText(new DecimalFormat("##.##").format(prevMileage.getPrice()));
			else
				priceEdit.setText("");
			fuelLayout.setHint("Fuel*" +" ("+selectedMoto.getFuelUnit()+")");
			if(prevMileage.getFuelUnit()!=0)
			fuelEdit.setText(new DecimalFormat("##.##").format(prevMileage.getFuelUnit()));
			else
				fuelEdit.setText("");
			currentKmsLayout.setHint("Current Reserve*" +" ("+selectedMoto.getKmsUnit()+")");
			currentKmsEdit.setText("");
			
			calculated=false;
			updateButtonState();
			// The year, month and day fields hold the date last picked, so a picked date survives
			// the reset.
			setDateText(year, month, day);
		}
	}
	/**
	 * The soft keyboard is forced visible only if the view actually took focus.
	 */
	public final void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);}
    }
	/**
	 * Sends each click to its action by view id.
	 */
	@SuppressLint("ResourceType") 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_calc_txt:
			saveCalculatedEntry();
			break;
			
		case R.id.save_draft_txt:
			saveDraft();
			break;
			
		case R.id.noted_date_ed_txt:
			showDatePicker();
			break;
		case R.id.view_log_history_txt:
			// History opens for the selected vehicle's id, added over this form with a back stack
			// entry. MainActivity.maybeShowAd runs after the commit.
			MileageHistory mileageHistory=MileageHistory.newInstance(selectedMoto.getMotoId());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
			ft.add(R.id.fragment_lay, mileageHistory);
			ft.addToBackStack("MileageHistoryFrag");
			ft.commit();
			((MainActivity) getActivity()).maybeShowAd();
		break;
		}
	}

	/**
	 * Dialog fragment wrapping a DatePickerDialog. The date comes from its arguments; the listener
	 * comes from setListener or, when that is null, from the target MileageEntry.
	 */
	public static class DatePickerFragment extends DialogFragment {

		public DatePickerDialog.OnDateSetListener listener;
		public int year, month, day;

		public void setListener(DatePickerDialog.OnDateSetListener listener) {
			this.listener = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle bundle) {
			if (listener == null) listener = ((MileageEntry) getTargetFragment()).dateSetListener;
			return new DatePickerDialog(getActivity(), listener, year, month, day);
		}

		/**
		 * Copies year, month and day out of the arguments into fields that onCreateDialog passes
		 * to DatePickerDialog. The month is zero-based there as well.
		 */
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
	 * Opens the picker preset to the stored date, with this fragment as its target.
	 */
	public void showDatePicker() {
		DatePickerFragment datePickerFragment = new DatePickerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		bundle.putInt("day", day);
		datePickerFragment.setArguments(bundle);
		// The listener is kept in a plain field; a picker recreated after rotation takes it from
		// the target fragment.
		datePickerFragment.setListener(dateSetListener);
		datePickerFragment.setTargetFragment(this, 0);
		datePickerFragment.show(getFragmentManager(), "Date Picker");
	}

	/**
	 * Stores the picked date in the fragment's fields, so later refills keep it, and shows it in
	 * the date field.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			MileageEntry.this.year = year;
			MileageEntry.this.month = monthOfYear;
			MileageEntry.this.day = dayOfMonth;
			setDateText(MileageEntry.this.year, MileageEntry.this.month, MileageEntry.this.day);
		}
	};

	/**
	 * Joins the parts as M/d/yyyy, parses that, then formats it as yyyy-MM-dd. The zero-based
	 * month gets 1 added, so month 0 with day 5 ends in "-01-05".
	 */
	public final void setDateText(int year, int month, int day){
		String yearText = String.valueOf(year);
		String dayText = String.valueOf(day);
		String monthText = String.valueOf(month+1);  

		Date notedDate = null; 
		SimpleDateFormat dateParser = new SimpleDateFormat("M/d/yyyy");     
		try {
			notedDate = dateParser.parse(monthText+"/"+dayText+"/"+yearText);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateEdit.setText(dateFormat.format(notedDate));
	}
	public class MotoSelectedListener implements AdapterView.OnItemSelectedListener{

		/**
		 * Sets selectedMoto from the chosen row and refills the form from that vehicle's draft.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// Spinner row position shows motos.get(position), so vehicles of the same name stay
			// apart.
			selectedMoto=motos.get(position);
			fillFromLastMileage();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}

	/**
	 * Requests one native ad. On load, the previous ad is destroyed and the placeholder's views
	 * are replaced with a freshly inflated ad view. Any exception in that callback is ignored, and
	 * a failed load leaves the placeholder as it was.
	 */
	public final void loadNativeAd() {
		AdLoader.Builder builder =
				new AdLoader.Builder(getActivity(),
						getResources().getString(R.string.native_ad_unit_id));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				try {
				if (nativeAd != null) {
					nativeAd.destroy(); }
					nativeAd=unifiedNativeAd;
					FrameLayout adPlaceHolder=(FrameLayout)view.findViewById(R.id.fl_adplaceholder);
					UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater()
							.inflate(R.layout.ad_unified_small, null);
					populateAdView(unifiedNativeAd, adView);
					adPlaceHolder.removeAllViews();
					adPlaceHolder.addView(adView);
				}catch(Exception e){}

			}
		});
		VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
		// Video assets in the ad start muted.
		videoOptionsBuilder.setStartMuted(true);
		VideoOptions videoOptions = videoOptionsBuilder.build();
		NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
		adOptionsBuilder.setVideoOptions(videoOptions);
		NativeAdOptions adOptions = adOptionsBuilder.build();
		builder.withNativeAdOptions(adOptions);
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		AdLoader adLoader = builder.build();
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// The request registers AppUtils.testDeviceId as a test device.
		adRequestBuilder.addTestDevice(AppUtils.testDeviceId);
		AdRequest adRequest = adRequestBuilder.build();
		adLoader.loadAd(adRequest);
	}


	/**
	 * Populates a {@link UnifiedNativeAdView} object with data from a given
	 * native ad.
	 *
	 * @param nativeAd the object containing the ad's assets
	 * @param adView the view to be populated
	 */
	public final void populateAdView(UnifiedNativeAd nativeAd,
								UnifiedNativeAdView adView) {

		// Set the ad asset views.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


		// Missing optional assets are hidden.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null) {
			// A missing icon uses GONE, so its space collapses; the other missing assets use
			// INVISIBLE and keep their space.
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Bind the native ad to the populated view.
		adView.setNativeAd(nativeAd);

		// Video lifecycle callbacks are registered only when the ad has video content; onVideoEnd
		// only calls the base method.
		VideoController videoController = nativeAd.getVideoController();

		if (videoController.hasVideoContent()) {
			videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}
	}
}
