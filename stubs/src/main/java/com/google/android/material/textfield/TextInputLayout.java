/*
 * Stand-in for the material library's TextInputLayout: a vertical LinearLayout around an
 * EditText. setHint goes to the first EditText inside; setError
 * shows red text in a TextView added below the children, created on first use.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private static final int ERROR_COLOR = 0xFFD32F2F;

    private TextView errorView;
    private CharSequence error;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHint(CharSequence hint) {
        EditText editText = findEditText(this);
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /** Shows the error below the field; null hides it. */
    public void setError(CharSequence error) {
        if (error == null) {
            setErrorEnabled(false);
            return;
        }
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(ERROR_COLOR);
            addView(errorView);
        }
        this.error = error;
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    /** false hides and clears the error. */
    public void setErrorEnabled(boolean enabled) {
        if (!enabled) {
            error = null;
            if (errorView != null) {
                errorView.setText(null);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /** The error shown, or null. */
    public CharSequence getError() {
        return error;
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
