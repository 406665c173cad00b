package com.vk.im.ui.fragments;

import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogExt;
import com.vk.navigation.Navigator;

/**
 * Opens the chat of a dialog: its id, the title to show until the dialog loads, and optionally
 * the message to open the history at.
 */
public class ChatFragmentBuilder extends Navigator {

    public ChatFragmentBuilder() {
        super(ChatFragment.class);
    }

    public ChatFragmentBuilder setDialogId(int dialogId) {
        args.putInt("dialog_id", dialogId);
        return putDialogExt();
    }

    public ChatFragmentBuilder setTitle(String title) {
        args.putString("title", title);
        return putDialogExt();
    }

    /** The dialog as far as the builder knows it, which the chat shows until it loads. */
    private ChatFragmentBuilder putDialogExt() {
        args.putParcelable("dialog_ext", new DialogExt(new Dialog(args.getInt("dialog_id")), args.getString("title")));
        return this;
    }

    public ChatFragmentBuilder setMsgVkId(int msgVkId) {
        args.putInt("msgVkId", msgVkId);
        return this;
    }
}
