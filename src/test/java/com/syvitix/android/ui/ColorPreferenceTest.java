/*
 * Checks that ColorPreference uses the color_preference_widget layout. On each bind it must give
 * the widget a ColorSwatchDrawable background in its current value. The widget is inflated into a
 * FrameLayout and wrapped in a test view holder, so binding runs without a preference list.
 * Colours are read by drawing the swatch into a bitmap, which needs native graphics mode.
 */
package com.syvitix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.preference.PreferenceViewHolder;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPreferenceTest {

    /**
     * The bounds match the 24 by 24 bitmap, so pixel (12, 12) is the swatch's centre.
     */
    private static Bitmap drawn(Drawable swatch) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        swatch.setBounds(0, 0, 24, 24);
        swatch.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eachBindShowsASwatchOfTheCurrentValue() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty attribute set, so the preference keeps its default settings.
        ColorPreference preference = new ColorPreference(context, Robolectric.buildAttributeSet().build());
        assertEquals(R.layout.color_preference_widget, preference.getWidgetLayoutResource());
        // The row holds the widget in its frame, as the preference list inflates it.
        FrameLayout row = new FrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.color_preference_widget, row);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);

        preference.setValue(Color.RED);
        // Binding after setValue is what puts the red swatch on the widget.
        preference.onBindViewHolder(holder);
        Drawable swatch = row.findViewById(R.id.color_pref_widget).getBackground();
        assertTrue(swatch instanceof ColorSwatchDrawable);
        assertEquals(Color.RED, drawn(swatch).getPixel(12, 12));

        preference.setValue(Color.BLUE);
        preference.onBindViewHolder(holder);
        // The background is fetched again after the rebind, so the check holds whether binding
        // replaces the drawable or updates it.
        Bitmap rebound = drawn(row.findViewById(R.id.color_pref_widget).getBackground());
        assertEquals(Color.BLUE, rebound.getPixel(12, 12));
        // the corners lie outside the round swatch
        assertEquals(Color.TRANSPARENT, rebound.getPixel(0, 0));
    }
}
