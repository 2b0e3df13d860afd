package com.priroro.documentscanner.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Icons of the scan screen. The art is missing, so each is a plain placeholder: one solid shape in the
 * colour given.
 */
public class ScannerDrawables {

    /** Close (retake) icon: a solid square. The stroke width of the missing art has no use here. */
    public static Drawable createCloseIcon(int color, int strokeWidth) {
        return shape(GradientDrawable.RECTANGLE, color, 20);
    }

    /** Flash icon: a solid dot. */
    public static Drawable createFlashIcon(int color) {
        return shape(GradientDrawable.OVAL, color, 20);
    }

    private static Drawable shape(int shape, int color, int dp) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        // Converts dp to pixels with the system display density, rounded to the nearest pixel; 20
        // dp at density 2.75 gives 55 px.
        int px = Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        d.setSize(px, px);
        return d;
    }
}
