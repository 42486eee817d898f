/*
 * The back key is intercepted before the keyboard handles it. While the field is focused,
 * releasing back hides the soft keyboard and clears focus instead of letting the keyboard consume
 * the key.
 */
package com.melvetra.app.framework.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field that gives up its focus when the keyboard is closed with the back key, so that a
 * focus listener sees the edit end (the profile name editor saves on focus loss).
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // ACTION_DOWN and back presses on an unfocused field fall through to the superclass
        // unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            clearFocus();
            // Returning true consumes the release, so the key is not dispatched any further.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
