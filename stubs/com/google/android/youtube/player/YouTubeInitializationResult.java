package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android Player API's initialization result (the API is not served):
 * the player service is missing when the YouTube app is not installed, which the user can mend by
 * installing it from the store.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog offering to install the YouTube app; its result comes back under requestCode. */
    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Get the YouTube app")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YouTubePlayerSupportFragment.SERVICE_PACKAGE)), requestCode))
                .setOnCancelListener(cancelListener)
                .create();
    }
}
