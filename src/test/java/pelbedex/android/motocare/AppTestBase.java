package pelbedex.android.motocare;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.MotoDatabase;

import pelbedex.android.motocare.controller.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and drives its screens: menu items, clicks, typing and
 * dialog buttons, with the main looper run after each step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;

    protected MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs posted work, spinner selections and fragment animations. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected MotoDatabase db() {
        return new MotoDatabase(RuntimeEnvironment.getApplication());
    }

    /** Starts the app with these vehicles (name, kms, fuel and cost unit) and opens a screen. */
    protected void startWith(int menuId, String... motos) {
        start();
        for (String moto : motos) {
            String[] parts = moto.split(" ");
            db().addMoto(parts[0], "", parts[1], parts[2], null, parts[3]);
        }
        menu(menuId);
    }

    protected void menu(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
    }

    protected Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_lay);
    }

    protected View view(int id) {
        return shown().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The error a TextInputLayout shows, or null. */
    protected String error(int layoutId) {
        CharSequence error = ((TextInputLayout) view(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The text of one view in each row of a list. */
    protected List<String> column(int listId, int id) {
        ViewGroup rows = (ViewGroup) view(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE ...) of the latest dialog. */
    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }
}
