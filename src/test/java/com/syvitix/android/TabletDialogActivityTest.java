/*
 * Checks how TabletDialogActivity hosts a fragment screen built through
 * Navigator.withTabletDialog. On a large-screen configuration, the Builder's max width, margin and
 * gravity land on the fragment_wrapper layout params, and the fragment gets the arguments given to
 * the Navigator. On the default configuration, Builder.activityFor gives back the activity class
 * passed to the Builder, or null when none was given. In that case FragmentDialogActivity fills
 * the window and keeps a back stack for screens opened on top.
 */
package com.syvitix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.vk.core.fragments.BaseFragment;
import com.vk.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TabletDialogActivityTest {

    /**
     * A nested fragment must be public and static so the fragment framework can create it by
     * reflection; being empty, it only lets the tests check which fragment was created and what
     * arguments it received.
     */
    public static class ArgsFragment extends BaseFragment {
    }

    @Test
    @Config(qualifiers = "w800dp-h1000dp-large")
    public void tabletShowsScreenInFrameOfMaxWidth() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putInt("owner_id", 42);
        Intent intent = new Navigator(ArgsFragment.class, args)
                .withTabletDialog(new TabletDialogActivity.Builder().setMaxWidth(300).setMargin(10).setGravity(Gravity.TOP))
                .createIntent(context);
        // On this configuration the intent's component is the dialog host itself, not the
        // fragment's own class.
        assertEquals(TabletDialogActivity.class.getName(), intent.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so the fragment is
        // attached before getCurrentFragment is read.
        TabletDialogActivity activity = Robolectric.buildActivity(TabletDialogActivity.class, intent).setup().get();
        assertTrue(activity.getCurrentFragment() instanceof ArgsFragment);
        assertEquals(42, activity.getCurrentFragment().requireArguments().getInt("owner_id"));

        View frame = activity.findViewById(R.id.fragment_wrapper);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(Gravity.TOP, lp.gravity);
        assertEquals(10, lp.leftMargin);
    }

    @Test
    public void phoneOpensScreenTheUsualWayWithoutHost() {
        Context context = RuntimeEnvironment.getApplication();
        // A Builder made without an activity class gives null, and one made with
        // FragmentDialogActivity gives that class back unchanged.
        assertNull(new TabletDialogActivity.Builder().activityFor(context));
        assertEquals(FragmentDialogActivity.class, new TabletDialogActivity.Builder(FragmentDialogActivity.class).activityFor(context));
    }

    @Test
    public void openFragmentReplacesScreenAndBackReturns() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Navigator(ArgsFragment.class)
                .withTabletDialog(new TabletDialogActivity.Builder(FragmentDialogActivity.class))
                .createIntent(context);
        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        // A phone: the screen fills the window.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.fragment_wrapper).getLayoutParams().height);
        // Fragment equality is identity, so the final check proves the very same instance is
        // current again after the pop, not a recreated one.
        BaseFragment first = (BaseFragment) activity.getCurrentFragment();

        Bundle args = new Bundle();
        args.putString("q", "x");
        // openFragment is followed by executePendingTransactions so that any transaction it
        // committed has run before getCurrentFragment is read.
        activity.openFragment(ArgsFragment.class, args);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("x", activity.getCurrentFragment().requireArguments().getString("q"));

        // The pop can only bring back the first screen if openFragment put its transaction on the
        // back stack.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(first, activity.getCurrentFragment());
    }
}
