/*
 * Shows the "@word" being typed before the cursor in a chat's text input, and a tap on that view
 * inserts a space after it. The text watcher, the constructor, resume and pause all go through
 * update, which asks currentMention for the word and hides the view when there is none, when not
 * resumed, or when the fragment is not added. destroyView detaches the watcher and drops both
 * views, after which update does nothing and currentMention returns null.
 */
package com.vk.im.ui.components.viewcontrollers.mentions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.utils.PeerUtils;
import com.vk.im.ui.R;

/**
 * Mentions in a chat's input: while the user types a word that starts with "@" in a chat, it is
 * shown above the input as the mention being written; a tap on it completes it with a space.
 */
public class MentionsController {

    /** What the mentions ask of their screen. */
    public interface Callback {
        boolean isFragmentAdded();

        boolean isKeyboardActive();
    }

    private final ImEngine imEngine;
    private final int dialogId;
    private final Callback callback;
    private EditText input;
    private TextView mentionView;
    private TextWatcher watcher;
    private boolean resumed;

    public MentionsController(ImEngine imEngine, int dialogId, View rootView, Callback callback) {
        this.imEngine = imEngine;
        this.dialogId = dialogId;
        this.callback = callback;
        this.input = rootView.findViewById(R.id.vkim_input_text);
        this.mentionView = rootView.findViewById(R.id.vkim_mention);
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        };
        input.addTextChangedListener(watcher);
        mentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        // resumed is still false here, so the view starts hidden.
        update();
    }

    /** The "@word" that ends the text before the cursor, or null. */
    String currentMention() {
        if (input == null || !PeerUtils.isChat(dialogId)) {
            return null;
        }
        CharSequence text = input.getText();
        // The selection end is -1 when the input has no selection, so it is clamped to 0 to keep
        // the walk in range.
        int end = Math.max(0, input.getSelectionEnd());
        int start = end;
        // Walks back from the cursor to the word's start: for "hi @ann" with the cursor at 7,
        // start stops at 3 and the result is "@ann".
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        // start < end rules out an empty word, so charAt(start) is within the text.
        return start < end && text.charAt(start) == '@' ? text.subSequence(start, end).toString() : null;
    }

    private void update() {
        if (mentionView == null) {
            return;
        }
        String mention = resumed && callback.isFragmentAdded() ? currentMention() : null;
        mentionView.setVisibility(mention != null ? View.VISIBLE : View.GONE);
        mentionView.setText(mention);
    }

    private void complete() {
        if (currentMention() != null) {
            // The space goes at the cursor, which is where the mention ends.
            input.getText().insert(Math.max(0, input.getSelectionEnd()), " ");
        }
    }

    public void resume() {
        resumed = true;
        update();
    }

    public void pause() {
        resumed = false;
        update();
    }

    public void destroyView() {
        if (input != null) {
            input.removeTextChangedListener(watcher);
        }
        input = null;
        mentionView = null;
    }

    public void destroy() {
        destroyView();
    }
}
