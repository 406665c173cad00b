/*
 * Extends the platform EditText so XML attributes can set a typeface from Font and a tint for
 * compound drawables. Both are applied once, at construction, by applyAttributes. The one-argument
 * constructor reads no attributes, so views built in code get neither setting.
 */
package com.syvitix.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vk.core.ui.Font;
import com.vk.im.R;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    @TargetApi(21)
    public EditText(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // read the custom attributes of this view
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditText);

        final String vkFontFamily = a.getString(1);
        // The typeface lookup is skipped in edit mode, so layout previews keep the default
        // typeface.
        if (!TextUtils.isEmpty(vkFontFamily) && !isInEditMode()) {
            final Font font = Font.valueOf(vkFontFamily);
            setTypeface(font.getTypeface());
        }

        // A color of 0 (fully transparent) counts as no tint, so that color can never be used as a
        // tint.
        final int tintColor = a.getColor(0, 0);
        if (tintColor != 0) {
            // Set color filter to all drawables in compound drawables set
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    // mutate gives the drawable its own state, so the filter does not reach other
                    // drawables loaded from the same resource. SRC_IN replaces each pixel's color
                    // with the tint while keeping that pixel's alpha.
                    drawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }

        a.recycle();
    }
}
