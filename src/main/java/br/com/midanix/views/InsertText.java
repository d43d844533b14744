/*
 * A Material text input field that gives up focus when Back is released while the input method
 * still holds the key event.
 */
package br.com.midanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

public class InsertText extends com.google.android.material.textfield.TextInputEditText {



    public InsertText(Context context) {
        super(context);
    }

    public InsertText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP clears focus once per press rather than on both the down and
        // the up event. The super call still receives the event, so the default keyboard handling
        // is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
