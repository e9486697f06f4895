/*
 * Makes an EditText's Enter key or IME action trigger the click of a given view, so search, done
 * or go on the keyboard acts like tapping that button.
 */
package com.branedor.zxrlibrary.utils;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {
    /**
     * 将回车按键绑定到btn上
     */
    public static void bindViewClickToEditText(@NonNull EditText et, @NonNull final View btn) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The event is null when the IME action button fires instead of a key, hence the
                // null check before reading the key code.
                boolean isEnterKeyEvent = event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode();
                if (isEnterKeyEvent || (EditorInfo.IME_ACTION_SEARCH == actionId || EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_GO == actionId)) {
                    btn.performClick();
                    handled = true;
                }
                // Returning false for any other action lets the editor apply its default handling.
                return handled;
            }
        });
    }
}
