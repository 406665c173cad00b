package com.vk.im.engine.models.dialogs;

import com.vk.im.engine.models.DialogBuffer;

/**
 * A dialog with what a screen needs beside it; made from the dialog id alone, it holds a bare
 * dialog of that id.
 */
public class DialogExt {
    private Dialog dialog;

    public DialogExt(int dialogId) {
        this(new Dialog(dialogId));
    }

    public DialogExt(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** Takes the latest state of the dialog. */
    public void setDialog(DialogBuffer<Dialog> buffer) {
        this.dialog = buffer.getValue();
    }
}
