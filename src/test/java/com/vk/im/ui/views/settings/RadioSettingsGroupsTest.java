/*
 * Checks the single-choice rule of two radio groups under Robolectric: a
 * RadioButtonGroupSettingsView holding RadioButtonSettingsView children, and a
 * RadioSettingsViewGroup holding any view that implements CheckableView. Each test builds a group,
 * adds children with preset checked states and attaches a listener that appends "id:fromUser"
 * strings to the shared checks list. It then moves the choice by a user action (click or toggle)
 * or by a programmatic call, and asserts which child stays checked and what the listener was told.
 * setUp runs before any view is built, giving the application context the app theme and
 * registering it with AppContextHolder.
 */
package com.vk.im.ui.views.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.vk.core.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import checkable.CheckableView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioSettingsGroupsTest {
    private Context context;
    /**
     * Holds each listener call as "id:fromUser". JUnit creates a new test instance for every test
     * method, so the list starts empty in each test.
     */
    private final List<String> checks = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The theme is set before any view is created, because views built from this context
        // resolve their style attributes against its theme.
        context.setTheme(com.vk.im.R.style.VkIm_Theme);
        AppContextHolder.setContext(context);
    }

    /**
     * The view id given here is what the group reports as the checked id and passes to the
     * listener.
     */
    private RadioButtonSettingsView button(int id, boolean checked) {
        RadioButtonSettingsView button = new RadioButtonSettingsView(context);
        button.setId(id);
        button.setChecked(checked);
        return button;
    }

    @Test
    public void aTapChecksOneButtonUnchecksTheOthersAndTellsItWasTheUser() {
        RadioButtonGroupSettingsView group = new RadioButtonGroupSettingsView(context);
        RadioButtonSettingsView first = button(1, false);
        RadioButtonSettingsView second = button(2, true);
        RadioButtonSettingsView third = button(3, false);
        group.addView(first);
        group.addView(second);
        group.addView(third);
        // The listener is attached after the children are added, so the initial check of the
        // second button is verified through getCheckedId, not through a listener call.
        group.setOnCheckedChangeListener((id, fromUser) -> checks.add(id + ":" + fromUser));
        assertEquals(2, group.getCheckedId());

        // performClick is the user path: the group must uncheck the previously checked second
        // button and report "3:true".
        third.performClick();
        assertTrue(third.isChecked());
        assertFalse(second.isChecked());
        assertFalse(first.isChecked());
        assertEquals(3, group.getCheckedId());
        assertSame(third, group.getCheckedView());
        assertTrue(checks.contains("3:true"));

        // checkButton is the programmatic path. The same exclusivity holds, but the listener
        // receives fromUser false, as in "1:false".
        group.checkButton(first);
        assertEquals(1, group.getCheckedId());
        assertFalse(third.isChecked());
        assertTrue(checks.contains("1:false"));
    }

    /**
     * A minimal CheckableView with no button behind it. setChecked reports a change only when the
     * state actually flips, and marks it as not from the user. toggle always flips and marks the
     * change as from the user, so the group can tell the two paths apart.
     */
    private static final class Option extends View implements CheckableView {
        private boolean checked;
        private CheckedChangeListener listener;

        Option(Context context, int id, boolean checked) {
            super(context);
            setId(id);
            this.checked = checked;
        }

        @Override
        public void setOnCheckedChangeListener(CheckedChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked == checked) return;
            this.checked = checked;
            if (listener != null) listener.onCheckedChanged(this, checked, false);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            checked = !checked;
            if (listener != null) listener.onCheckedChanged(this, checked, true);
        }
    }

    @Test
    public void anyCheckableChildKeepsTheSingleChoice() {
        RadioSettingsViewGroup group = new RadioSettingsViewGroup(context);
        Option a = new Option(context, 10, true);
        Option b = new Option(context, 11, false);
        group.addView(a);
        group.addView(b);
        group.setOnCheckedChangeListener((id, fromUser) -> checks.add(id + ":" + fromUser));
        assertEquals(10, group.getCheckedId());

        // toggle is the user path here. The group must uncheck a, and the first recorded call must
        // be the newly checked id with fromUser true.
        b.toggle();
        assertTrue(b.isChecked());
        assertFalse(a.isChecked());
        assertEquals(11, group.getCheckedId());
        assertEquals("11:true", checks.get(0));
    }
}
