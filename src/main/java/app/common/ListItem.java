package app.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One row of the crop-app chooser: the app's label and icon, and the intent that starts it.
 */
public class ListItem {
    public CharSequence label;
    public Drawable icon;
    public Intent intent;
}
