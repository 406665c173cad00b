package com.vk.im.ui.components.viewcontrollers.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;

import com.vk.core.vc.KeyboardController;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.models.WritePermission;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.MsgSendSource;
import com.vk.im.ui.R;
import com.vk.im.ui.bridges.ProviderUI;
import com.vk.navigation.Launcher;

import java.util.Collections;

/**
 * The input of a chat: a text field and a send button that hand the text to the screen's send
 * path, telling it while the user types. The text and the message answered survive a state save.
 */
public class InputController {
    private static final String KEY_TEXT = "im_input_text";
    private static final String KEY_REPLY = "im_input_reply_msg_id";

    private final ImEngine imEngine;
    private final ProviderUI uiProvider;
    private final Launcher launcher;
    private int dialogId;
    private InputControllerCallback callback;
    private EditText textView;
    private View sendView;
    private Integer replyMsgId;
    private boolean resumed;
    private boolean writable = true;

    public InputController(ImEngine imEngine, ProviderUI uiProvider, Launcher launcher, int dialogId) {
        this.imEngine = imEngine;
        this.uiProvider = uiProvider;
        this.launcher = launcher;
        this.dialogId = dialogId;
    }

    public void bind(InputControllerCallback callback, View rootView, Bundle args) {
        this.callback = callback;
        textView = rootView.findViewById(R.id.vkim_input_text);
        sendView = rootView.findViewById(R.id.vkim_input_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(MsgSendSource.BUTTON);
            }
        });
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send(MsgSendSource.KEYBOARD);
                    return true;
                }
                return false;
            }
        });
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && InputController.this.callback != null) {
                    InputController.this.callback.onInputFocused();
                }
            }
        });
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendEnabled();
                if (resumed && s.length() > 0 && InputController.this.callback != null) {
                    InputController.this.callback.onTextComposing();
                }
            }
        });
        if (args != null && args.containsKey("text")) {
            textView.setText(args.getString("text"));
        }
        updateSendEnabled();
    }

    private void send(MsgSendSource source) {
        String text = textView.getText().toString().trim();
        if (text.isEmpty() || !writable || callback == null) {
            return;
        }
        callback.onSend(dialogId, text, null, Collections.<Attach>emptyList(), replyMsgId, source, null, null, null);
    }

    private void updateSendEnabled() {
        if (sendView != null) {
            sendView.setEnabled(writable && textView.getText().toString().trim().length() > 0);
        }
    }

    public void onViewCreated(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    /** The message the user wrote went to the list: the field is emptied. */
    public void onUserMsg(MsgFromUser msg) {
        replyMsgId = null;
        if (textView != null) {
            textView.setText("");
        }
    }

    /** The screen could not send: the text stays in the field and the user is told. */
    public void onSendFailed() {
        if (textView != null) {
            Toast.makeText(textView.getContext(), R.string.vkim_msg_not_sent, Toast.LENGTH_SHORT).show();
        }
    }

    public void replyTo(Msg msg) {
        replyMsgId = msg.getId() > 0 ? msg.getId() : null;
        if (textView != null) {
            textView.requestFocus();
        }
    }

    public void changeDialog(int dialogId, Bundle args) {
        this.dialogId = dialogId;
        replyMsgId = null;
        if (textView != null) {
            textView.setText(args != null ? args.getString("text", "") : "");
        }
    }

    /** Writing is possible only where the dialog allows it. */
    public void onDialogChanged(Dialog dialog) {
        writable = dialog == null || dialog.getWritePermission() == null || dialog.getWritePermission() == WritePermission.ENABLED;
        if (textView != null) {
            textView.setEnabled(writable);
        }
        updateSendEnabled();
    }

    public void applyPeer(int peerId) {
        this.dialogId = peerId;
    }

    public void applyMembers(ArraySet members) {
        if (textView != null) {
            textView.setEnabled(writable);
        }
    }

    public boolean isKeyboardActive() {
        return textView != null && textView.hasFocus() && KeyboardController.INSTANCE.isKeyboardOpen();
    }

    /** Hides the keyboard; true when it was shown for this input. */
    public boolean hideKeyboard() {
        if (!isKeyboardActive()) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        textView.clearFocus();
        return true;
    }

    public void hideBotKeyboard() {
        hideKeyboard();
    }

    public void showStickerPack(int stickerPackId) {
        Activity activity = com.vk.core.util.ContextUtils.toActivity(launcher.getContext());
        uiProvider.getStickers().openPack(activity, stickerPackId);
    }

    public void onSelectionCleared() {
        if (textView != null && writable) {
            textView.setEnabled(true);
        }
    }

    public void saveState(Bundle outState) {
        if (textView != null) {
            outState.putString(KEY_TEXT, textView.getText().toString());
        }
        if (replyMsgId != null) {
            outState.putInt(KEY_REPLY, replyMsgId);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (textView != null && savedInstanceState.containsKey(KEY_TEXT)) {
            textView.setText(savedInstanceState.getString(KEY_TEXT));
        }
        if (savedInstanceState.containsKey(KEY_REPLY)) {
            replyMsgId = savedInstanceState.getInt(KEY_REPLY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void onStopped() {
        resumed = false;
        hideKeyboard();
    }

    public void destroy() {
        callback = null;
        textView = null;
        sendView = null;
    }
}
