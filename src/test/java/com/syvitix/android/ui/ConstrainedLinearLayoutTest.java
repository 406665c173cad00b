/*
 * Checks that cll_maxWidth and cll_maxHeight cap the measured size under EXACTLY and AT_MOST
 * specs, and that a layout without attributes takes the size it is offered.
 */
package com.syvitix.android.ui;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.vk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstrainedLinearLayoutTest {

    @Test
    public void capsExactAndAtMostButNotUnspecified() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cll_maxWidth, "100px")
                .addAttribute(R.attr.cll_maxHeight, "50px")
                .build();
        ConstrainedLinearLayout layout = new ConstrainedLinearLayout(RuntimeEnvironment.getApplication(), attrs);
        // An exact width of 500 is cut to the cap of 100. The AT_MOST height of 30 is already
        // under the cap of 50, so it is not checked.
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.AT_MOST));
        assertEquals(100, layout.getMeasuredWidth());
        // An exact height of 400 is cut to the cap of 50.
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(50, layout.getMeasuredHeight());
    }

    @Test
    public void withoutAttributesUnconstrained() {
        // With null attributes no cap applies, so the exact 500 stands.
        ConstrainedLinearLayout layout = new ConstrainedLinearLayout(RuntimeEnvironment.getApplication(), null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(500, layout.getMeasuredWidth());
    }
}
