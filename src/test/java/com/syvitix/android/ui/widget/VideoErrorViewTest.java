/*
 * Checks that setText reaches the inner text view and that the text's side padding is set from the
 * view's width. Measure and layout both run before the padding is read. It also checks that the
 * retry view carries the tag "retry".
 */
package com.syvitix.android.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.vk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoErrorViewTest {

    @Test
    public void textPaddingFollowsWidth() {
        VideoErrorView view = new VideoErrorView(RuntimeEnvironment.getApplication());
        view.setText("Video unavailable");
        TextView text = view.findViewById(R.id.text);
        assertEquals("Video unavailable", text.getText().toString());

        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 200);
        // Narrower than 1500dp: 7% a side.
        assertEquals(70, text.getPaddingLeft());

        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 200);
        // Wider than 1500dp: 25% a side.
        assertEquals(500, text.getPaddingRight());
        // The view found by tag is the same one found by id.
        assertEquals(view.findViewWithTag("retry"), view.findViewById(R.id.retry));
    }
}
