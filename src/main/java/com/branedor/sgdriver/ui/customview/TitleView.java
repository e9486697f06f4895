/*
 * Styles a TextView as a centred blue title bar, for use from layout XML.
 */
package com.branedor.sgdriver.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标题栏
 */
public class TitleView extends TextView {

    public TitleView(Context context, AttributeSet attrs) {
        // The settings below run after super, so they replace the same attributes given in XML;
        // padding is 24 raw pixels and the text size is 18 sp.
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        setTextColor(Color.WHITE);
        setTextSize(18);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
