/*
 * Rescales a view tree laid out for a 720 px wide design to the real screen width. Each view's
 * text size, padding, positive width and height, and margins are multiplied by widthPixels / 720.
 * scaleContentView walks the tree and scaleView changes one view.
 */
package com.branedor.zxrlibrary.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layouts are written in px of a 720 px wide design; these scale them to the screen width.
 */
public class AbViewUtil {
    private static final float DESIGN_WIDTH = 720f;

    public static void scaleContentView(ViewGroup contentView) {
        scaleView(contentView);
        // Each view is scaled once per call: the group itself by scaleView, its children by
        // recursion. Running this twice on the same tree scales it twice.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                scaleContentView((ViewGroup) child);
            } else {
                scaleView(child);
            }
        }
    }

    public static void scaleView(View view) {
        // On a 1080 px wide screen the factor is 1.5, so 20 px padding becomes 30 and a 100 px
        // width 150; on a 720 px screen nothing changes.
        float scale = view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize is already in pixels, so the size is set back in pixels; e.g. 24 px
            // becomes 36 px at 1.5.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        // Casting truncates, so 15 px at 1.5 gives 22, not 23.
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        // match_parent and wrap_content are negative and stay as they are
        if (lp.width > 0) {
            lp.width = (int) (lp.width * scale);
        }
        // Height is checked on its own; a size of 0, as used with weights, fails the check and
        // stays 0.
        if (lp.height > 0) {
            lp.height = (int) (lp.height * scale);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins((int) (mlp.leftMargin * scale), (int) (mlp.topMargin * scale),
                    (int) (mlp.rightMargin * scale), (int) (mlp.bottomMargin * scale));
        }
    }
}
