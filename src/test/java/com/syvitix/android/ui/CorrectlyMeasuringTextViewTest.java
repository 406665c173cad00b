/*
 * Checks that the text view measures to its widest laid-out line plus horizontal padding, instead
 * of filling the AT_MOST width it is offered, and that a minimum width still sets a floor.
 */
package com.syvitix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorrectlyMeasuringTextViewTest {

    @Test
    public void widthIsWidestLineNotTheOfferedWidth() {
        CorrectlyMeasuringTextView view = new CorrectlyMeasuringTextView(RuntimeEnvironment.getApplication());
        view.setPadding(8, 0, 8, 0);
        view.setText("short\na somewhat longer line");
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Line widths are fractional; ceil rounds up, then 16 adds 8 px padding on each side. A
        // widest line of 173.4 would give 174 + 16 = 190.
        float widest = Math.max(view.getLayout().getLineWidth(0), view.getLayout().getLineWidth(1));
        assertEquals((int) Math.ceil(widest) + 16, view.getMeasuredWidth());
        // Far below the offered 2000, so the view shrank to its text.
        assertTrue(view.getMeasuredWidth() < 2000);
    }

    @Test
    public void minWidthHolds() {
        CorrectlyMeasuringTextView view = new CorrectlyMeasuringTextView(RuntimeEnvironment.getApplication());
        view.setPadding(8, 0, 8, 0);
        // "a" plus 16 px of padding is far under 300, so the minimum decides the width.
        view.setMinWidth(300);
        view.setText("a");
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
    }
}
