/*
 * Inflates the preview layout into itself and keeps a SharingPresenter informed of the message
 * text. Every edit made after a presenter is attached goes to setMessage, and attaching the
 * presenter sends the current text once. bind fills in the title and the message box.
 * PreviewDelegate declares what a host of the share screen provides.
 */
package com.vk.sharing.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sharing.SharingPresenter;
import com.vk.sharing.api.dto.AttachmentInfo;
import com.vk.sharing.api.dto.WallRepostSettings;

import common.AttachmentsPanel;
import common.AttachmentsUpdate;
import xsna.R;

/**
 * The top of the share screen: the title of what is shared and the message sent with it.
 */
public final class SharingPreviewView extends LinearLayout {
    /**
     * Implemented by the host of the share screen. It covers confirming, attachment changes, send
     * state, message and wall-settings changes, keyboard state and hiding.
     */
    public interface PreviewDelegate {
        void onShareConfirmed();

        void onAttachmentsChanged(AttachmentsUpdate update);

        void onAttachmentsCleared();

        AttachmentsPanel getAttachmentsPanel();

        AttachmentInfo getAttachmentInfo();

        boolean isSendEnabled();

        void setSendingEnabled(boolean isSendingEnabled);

        void onMessageChanged(String message);

        void onRepostSettingsChanged(String accountName, WallRepostSettings settings);

        boolean isKeyboardHiding();

        void onHidden();
    }

    private final TextView title;
    private final EditText message;
    private SharingPresenter presenter;

    public SharingPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.sharing_preview, this, true);
        title = findViewById(R.id.sharing_preview_title);
        message = findViewById(R.id.sharing_preview_message);
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setDelegatePresenter are not forwarded. setDelegatePresenter
                // catches up by sending the text at that moment.
                if (presenter != null) {
                    presenter.setMessage(s.toString());
                }
            }
        });
    }

    public void bind(AttachmentInfo info, String text) {
        // A null info clears the title.
        title.setText(info != null ? info.title : null);
        // setText fires the watcher, so once a presenter is attached, bind also sends this text to
        // it.
        message.setText(text);
    }

    public void setDelegatePresenter(SharingPresenter presenter) {
        this.presenter = presenter;
        // Sends the current text once, including any text bind set earlier. The presenter must not
        // be null here.
        presenter.setMessage(message.getText().toString());
    }
}
