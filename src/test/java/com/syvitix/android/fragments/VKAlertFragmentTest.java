/*
 * Checks that the alert builder launches FragmentDialogActivity and that the hosted
 * VKAlertFragment shows an AlertDialog whose confirm button finishes the host. openAlert captures
 * the launch intent from a throwaway caller activity, and each test then starts the dialog
 * activity from that intent. The second test removes the packed builder from the intent to check
 * that the host finishes when there is nothing to build.
 */
package com.syvitix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.syvitix.android.FragmentDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VKAlertFragmentTest {

    /**
     * Shows the builder from a plain Activity and returns the intent it started, which Robolectric
     * records instead of launching; it fails at once if show started nothing.
     */
    private Intent openAlert(VKAlertFragment.Builder builder) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        builder.show(caller, VKAlertFragment.class);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void builderOpensDialogActivityWithAlertAndConfirmCloses() {
        Intent intent = openAlert(new VKAlertFragment.Builder()
                .setTitle("Attention").setMessage("Gift sent").setPositiveText("OK"));
        assertEquals(FragmentDialogActivity.class.getName(), intent.getComponent().getClassName());

        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        // Draining the main looper lets the fragment transaction and the dialog show run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof VKAlertFragment);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Gift sent", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal and finish caused by the click run through the looper, so it is idled
        // again before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBuilderFinishesAtOnce() {
        Intent intent = openAlert(new VKAlertFragment.Builder());
        // Deletes the entry that show packed under "Builder" inside the "args" bundle, so the
        // activity starts with arguments but no builder; it is already finishing after setup, with
        // no looper idle.
        intent.getBundleExtra("args").remove("Builder");
        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
