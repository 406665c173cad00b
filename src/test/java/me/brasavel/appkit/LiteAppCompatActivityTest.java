/*
 * Checks that LiteAppCompatActivity puts a Factory2 on its layout inflater that turns plain widget
 * tags into AppCompat widgets. The factory is called directly with an empty attribute set and a
 * fresh parent, so only the tag name decides the class: TextView yields AppCompatTextView and
 * Button yields AppCompatButton.
 */
package me.brasavel.appkit;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiteAppCompatActivityTest {

    @Test
    public void delegateInflatesAppCompatWidgets() {
        LiteAppCompatActivity activity = Robolectric.buildActivity(LiteAppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        FrameLayout parent = new FrameLayout(activity);
        assertTrue(inflater.getFactory2().onCreateView(parent, "TextView", activity,
                Robolectric.buildAttributeSet().build()) instanceof AppCompatTextView);
        assertTrue(inflater.getFactory2().onCreateView(parent, "Button", activity,
                Robolectric.buildAttributeSet().build()) instanceof AppCompatButton);
    }
}
