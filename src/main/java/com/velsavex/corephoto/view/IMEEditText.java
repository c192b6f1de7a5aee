/*
 * Hides the soft keyboard when the back key reaches this text field ahead of the input method,
 * then lets normal key handling go on.
 */
package com.velsavex.corephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velsavex.corephoto.log.Logger;

public class IMEEditText extends EditText {

    public IMEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Logger.log("IMEEditText", "onKeyPreIme()");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        // False leaves the back event unconsumed, so its dispatch continues after the keyboard has
        // been hidden.
        return false;
    }
}
