/*
 * Builds a CircularProgressView from an attribute set giving the cpv attributes and checks that
 * the getters return those values instead of the defaults.
 */
package com.syvitix.android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.util.AttributeSet;

import com.vk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressViewTest {

    @Test
    public void attributesOverrideTheDefaults() {
        // "6px" keeps the thickness exact in pixels whatever the density, and #FF00FF00 is opaque
        // green, equal to Color.GREEN.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cpv_maxProgress, "50")
                .addAttribute(R.attr.cpv_progress, "20")
                .addAttribute(R.attr.cpv_thickness, "6px")
                .addAttribute(R.attr.cpv_color, "#FF00FF00")
                .addAttribute(R.attr.cpv_indeterminate, "false")
                .build();
        CircularProgressView view = new CircularProgressView(RuntimeEnvironment.getApplication(), attrs);
        // A delta of zero demands the exact float.
        assertEquals(50f, view.getMaxProgress(), 0f);
        assertEquals(20f, view.getProgress(), 0f);
        assertEquals(6, view.getThickness());
        assertEquals(Color.GREEN, view.getColor());
    }
}
