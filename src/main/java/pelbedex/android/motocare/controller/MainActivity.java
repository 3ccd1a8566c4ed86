/*
 * Hosts every screen in fragment_lay. onCreate makes sure the database file exists, records the
 * open time, runs the boot receiver's work and starts loading an interstitial ad. It then picks
 * the first screen and shows any alert text carried by the launching intent. showScreen clears the
 * whole back stack before replacing the fragment, so menu switches never pile up. Sub-screens are
 * added over a list, and when the back stack changes, onBackStackChanged refreshes the list or
 * entry form that is then on top.
 */
package pelbedex.android.motocare.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.common.AppUtils;
import app.common.PrefsStore;
import app.data.MotoDatabase;

import pelbedex.android.motocare.R;
import pelbedex.android.motocare.controller.fragment.MileageEntry;
import pelbedex.android.motocare.controller.fragment.ViewInsurance;
import pelbedex.android.motocare.controller.fragment.ViewMoto;
import pelbedex.android.motocare.controller.fragment.ViewServiceHistory;
import pelbedex.android.motocare.model.BootCompleteReceiver;

import java.io.IOException;

/**
 * The start. Hosts every screen in fragment_lay; the menu switches between Mileage, Vehicles,
 * Services and Insurance.
 */
public class MainActivity extends Activity implements FragmentManager.OnBackStackChangedListener {

    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MotoDatabase motoDatabase = new MotoDatabase(this);
        try {
            // Runs before the getMotoNames query below, which reads this same database; a failed
            // copy is only logged, and startup carries on.
            motoDatabase.copyDatabaseIfMissing();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PrefsStore.getInstance(this).saveLastOpenTime();
        // Calls the receiver's onReceive directly with this activity's launch intent, so its work
        // runs at every start and not only on a broadcast.
        new BootCompleteReceiver().onReceive(this, getIntent());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // The request names AppUtils.testDeviceId as a test device; the ad loads in the background
        // and is shown later by showInterstitialAd or maybeShowAd.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build());

        getFragmentManager().addOnBackStackChangedListener(this);
        // Only on a fresh start: after recreation, the fragment manager restores the screen that
        // was shown.
        if (savedInstanceState == null) {
            // MileageEntry's prompt for a first vehicle cannot be dismissed, so without one the
            // app opens on the Vehicles list.
            showScreen(motoDatabase.getMotoNames().length == 0 ? ViewMoto.create() : new MileageEntry());
        }

        // Set by AlarmReceiver and AlarmReceiver2 on the intent a notification opens.
        String title = getIntent().getStringExtra("alrt_title");
        String content = getIntent().getStringExtra("alrt_content");
        if (title != null || content != null) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public final void showScreen(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        // Popping inclusively with a null name empties the whole back stack, so sub-screens laid
        // over the old list go away, and back then leaves the activity instead of returning to
        // them.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so the new screen becomes the root.
        fm.beginTransaction().replace(R.id.fragment_lay, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_mileage:
                showScreen(new MileageEntry());
                return true;
            case R.id.menu_vehicles:
                showScreen(ViewMoto.create());
                return true;
            case R.id.menu_services:
                showScreen(ViewServiceHistory.create());
                return true;
            case R.id.menu_insurance:
                showScreen(ViewInsurance.create());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The add screens are laid over their lists; once one is closed, the screen below shows what
     * it saved.
     */
    @Override
    public void onBackStackChanged() {
        // Only the four listed screen types are refreshed; any other fragment on top, such as a
        // details or add screen, is left as it is.
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_lay);
        if (shown instanceof ViewMoto) {
            ((ViewMoto) shown).updateList();
        } else if (shown instanceof ViewServiceHistory) {
            ((ViewServiceHistory) shown).updateList();
        } else if (shown instanceof ViewInsurance) {
            ((ViewInsurance) shown).updateList();
        } else if (shown instanceof MileageEntry) {
            ((MileageEntry) shown).fillFromLastMileage();
        }
    }

    /** After a save or a clear. */
    public void showInterstitialAd() {
        // Called without checking isLoaded, unlike maybeShowAd; a new request starts right after,
        // so an ad can be ready for the next call.
        interstitialAd.show();
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build());
    }

    /** On the way into a sub-screen: only when an ad is ready. */
    public void maybeShowAd() {
        if (interstitialAd.isLoaded()) {
            showInterstitialAd();
        }
    }
}
