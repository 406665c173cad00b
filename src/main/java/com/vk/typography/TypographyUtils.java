package com.vk.typography;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** Puts the app's fonts on texts. */
public final class TypographyUtils {

    private TypographyUtils() {
    }

    /**
     * Sets the text's font; with a size, also its size in the given unit (sp when none is given).
     */
    public static void applyFontFamily(TextView view, FontFamily family, Float size, TextSizeUnit unit) {
        view.setTypeface(Typeface.create(family.getFamilyName(), family.getStyle()));
        if (size != null) {
            view.setTextSize(unit == TextSizeUnit.PX ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** Bits 4 and 2 of the mask leave the unit and the size to their defaults (none). */
    public static void applyFontFamilyDefault(TextView view, FontFamily family, Float size, TextSizeUnit unit, int defaultsMask, Object marker) {
        applyFontFamily(view, family, (defaultsMask & 2) != 0 ? null : size, (defaultsMask & 4) != 0 ? null : unit);
    }
}
