package com.vk.core.simplescreen;

import android.app.Dialog;
import android.content.Context;

import preview.MediaPreviewDialog;

/** A full-screen dialog that shows one screen at a time. */
public class SimpleDialog extends Dialog {
    public SimpleDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setScreen(MediaPreviewDialog screen) {
        setContentView(screen.createView(getContext(), this));
    }
}
