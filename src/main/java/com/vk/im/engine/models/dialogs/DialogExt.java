package com.vk.im.engine.models.dialogs;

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
}
