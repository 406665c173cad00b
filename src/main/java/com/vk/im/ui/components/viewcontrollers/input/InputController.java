/*
 * Holds the chat's input state (the dialog id, the message answered, the attaches and the
 * MsgSendState) while MsgSendVc draws the bar and reports back through the inner SendListener.
 * bind has to come first: it builds the bar and takes the field and send button from rootView, and
 * most methods check those views for null because destroy drops them. Drafts go round a loop:
 * pause and changeDialog save the field, the reply and the attaches through DialogDraftChangeCmd,
 * and bind and changeDialog load them back, dropping any result for a dialog no longer shown. A
 * send goes to the callback, or to messages.edit while the state is an edit.
 */
package com.vk.im.ui.components.viewcontrollers.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;

import com.syvitix.android.im.AttachSender;
import com.vk.api.base.ApiRequest;
import com.vk.api.base.Document;
import com.vk.attachpicker.fragment.AttachDocumentsFragment;
import com.vk.core.util.ContextUtils;
import com.vk.core.vc.KeyboardController;
import com.vk.dto.common.Peer;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.dialogs.DialogDraftChangeCmd;
import com.vk.im.engine.commands.dialogs.DialogDraftGetCmd;
import com.vk.im.engine.commands.messages.MsgHistoryGetCmd;
import com.vk.im.engine.internal.api_commands.messages.MessagesGetHistoryApiCmd;
import com.vk.im.engine.models.WritePermission;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachSticker;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.messages.DraftMsg;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.MsgSendSource;
import com.vk.im.ui.R;
import com.vk.im.ui.bridges.ProviderUI;
import com.vk.im.ui.components.msg_send.MsgDraft;
import com.vk.im.ui.components.msg_send.MsgEdit;
import com.vk.im.ui.components.msg_send.MsgSendContract;
import com.vk.im.ui.components.msg_send.MsgSendState;
import com.vk.im.ui.components.msg_send.MsgSendVc;
import com.vk.log.L;
import com.vk.navigation.Launcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import xsna.ViewTinter;

/**
 * The input of a chat: the send bar ({@link MsgSendVc}) hands the text to the screen's send path,
 * telling it while the user types, and shows the message answered. The text and the message
 * answered survive a state save, and are kept as the dialog's draft ({@link MsgDraft}) in the engine
 * when the chat pauses or switches, and shown again when the chat opens. The send bar's menu button
 * picks documents to attach; they go with the next message.
 */
public class InputController {
    /**
     * Bundle keys under which saveState writes, and restoreState reads, the field's text and the
     * answered message's id.
     */
    private static final String KEY_TEXT = "im_input_text";
    private static final String KEY_REPLY = "im_input_reply_msg_id";
    /**
     * Request code of the document picker; onActivityResult ignores any other code.
     */
    private static final int REQUEST_ATTACH = 10;

    private final ImEngine imEngine;
    private final ProviderUI uiProvider;
    private final Launcher launcher;
    /**
     * Changed by changeDialog and applyPeer; the draft loads compare the dialog they asked for
     * with it before touching the views.
     */
    private int dialogId;
    private InputControllerCallback callback;
    private MsgSendVc msgSend;
    private EditText textView;
    private View sendView;
    /**
     * Id of the message answered, or null for none; only positive ids are kept.
     */
    private Integer replyMsgId;
    /**
     * Attaches for the next message; the callback gets a copy, and onUserMsg clears this list.
     */
    private final List<Attach> attaches = new ArrayList<>();
    /**
     * True from resume until pause or onStopped; typing is reported to the callback only while it
     * holds.
     */
    private boolean resumed;
    /**
     * False once a dialog's write permission is set to anything but ENABLED; send, stickers and
     * the send button all check it.
     */
    private boolean writable = true;
    private MsgSendState state;
    /**
     * Draft, reply and edit requests; destroy clears them so a late result does not run.
     */
    private final CompositeDisposable draftLoads = new CompositeDisposable();

    public InputController(ImEngine imEngine, ProviderUI uiProvider, Launcher launcher, int dialogId) {
        this.imEngine = imEngine;
        this.uiProvider = uiProvider;
        this.launcher = launcher;
        this.dialogId = dialogId;
        this.state = new MsgSendState(dialogId);
    }

    public void bind(InputControllerCallback callback, View rootView, Bundle args) {
        this.callback = callback;
        ViewGroup container = rootView.findViewById(R.id.vkim_input_container);
        // The bar's view goes inside vkim_input_container, and the field and send button are then
        // looked up from rootView, which now holds the bar too.
        msgSend = new MsgSendVc(ContextUtils.toActivity(rootView.getContext()), Peer.fromId(dialogId), new SendListener(), new ViewTinter());
        container.addView(msgSend.createView(LayoutInflater.from(rootView.getContext()), rootView, container));
        textView = rootView.findViewById(R.id.vkim_input_text);
        sendView = rootView.findViewById(R.id.vkim_input_send);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Only the keyboard's send action sends; any other action returns false and is
                // left to the field.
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
        // Text passed in args fills the field first, and loadDraft then shows a draft only if the
        // field is still empty.
        if (args != null && args.containsKey("text")) {
            textView.setText(args.getString("text"));
        }
        updateSendEnabled();
        loadDraft();
    }

    /** Shows the draft kept for the dialog, unless the field already holds a text. */
    private void loadDraft() {
        // The dialog is captured now: if changeDialog moves on before the engine answers,
        // showDraft drops the result.
        final int forDialog = dialogId;
        draftLoads.add(imEngine.submitSingle(this, new DialogDraftGetCmd(forDialog))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(draft -> showDraft(forDialog, draft), e -> L.e(e, "InputController", "draft load failed")));
    }

    private void showDraft(int forDialog, DraftMsg draft) {
        // Drops a result for a dialog no longer shown, one arriving after destroy, an empty draft,
        // or one meeting a field that already has text, so a draft never overwrites what the user
        // typed or what args put in.
        if (forDialog != dialogId || textView == null || draft.isEmpty() || textView.getText().length() > 0) {
            return;
        }
        state.setMessage(new MsgDraft(draft));
        // A draft shown again is no typing: the dialog is not told of it.
        boolean wasResumed = resumed;
        // onTextChanged checks resumed, so clearing it around this setText keeps onTextComposing
        // from firing; the old value is put back right after.
        resumed = false;
        msgSend.setText(state.getDraft().getBody());
        resumed = wasResumed;
        // Added to any attaches already picked rather than replacing them.
        attaches.addAll(state.getDraft().getAttaches());
        msgSend.setAttaches(attaches);
        updateSendEnabled();
        Integer replyVkId = state.getDraft().getReplyVkId();
        if (replyVkId != null) {
            // Fetches three messages around the answered id and keeps only the exact match, and
            // only while the same dialog is shown; without a match no reply appears.
            draftLoads.add(imEngine.submitSingle(this, new MsgHistoryGetCmd(forDialog, 3, MessagesGetHistoryApiCmd.Mode.AROUND, replyVkId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(history -> {
                        for (Msg msg : history.getHistory()) {
                            if (forDialog == dialogId && msg.getId() == replyVkId) {
                                replyTo(msg);
                            }
                        }
                    }, e -> L.e(e, "InputController", "draft reply load failed")));
        }
    }

    /** Keeps what the field holds, with the message answered and the attaches, as the dialog's draft. */
    private void saveDraft() {
        if (textView == null) {
            return;
        }
        MsgDraft draft = state.getDraft();
        // Rebuilds the draft from the live field, the reply and a copy of the attaches, keeps the
        // forwarded ids and the local id of the previous draft, and stamps the current time.
        state.setMessage(new MsgDraft(replyMsgId, draft.getFwdVkIds(), textView.getText().toString(), new ArrayList<>(attaches), System.currentTimeMillis(), draft.getLocalId()));
        draft = state.getDraft();
        // The engine's draft takes the body as a plain string; this runs on every pause and dialog
        // change, also with an empty field.
        imEngine.submit(new DialogDraftChangeCmd(dialogId, new DraftMsg(draft.getReplyVkId(), draft.getFwdVkIds(), draft.getBody().toString(), draft.getAttaches(), draft.getTime())));
    }

    private void send(MsgSendSource source) {
        // The text is trimmed, e.g. "  hi " goes as "hi", and a field of only spaces counts as
        // empty.
        String text = textView.getText().toString().trim();
        // Nothing is sent with neither text nor attaches, in a dialog that can't be written to, or
        // without a callback.
        if ((text.isEmpty() && attaches.isEmpty()) || !writable || callback == null) {
            return;
        }
        // In edit mode only the text goes out, through messages.edit; attaches and the reply are
        // not sent.
        if (state.isEdit()) {
            sendEdit(((MsgEdit) state.getCurrent()).getMsg(), text);
            return;
        }
        // The callback gets a copy of attaches, so onUserMsg clearing the list does not change
        // what was handed over; the field empties only when onUserMsg is called.
        callback.onSend(dialogId, text, null, new ArrayList<>(attaches), replyMsgId, source, null, null, null);
        msgSend.sendRequest();
    }

    /** The user edits [msg], one of theirs: its text goes into the field, and send then changes it. */
    public void edit(MsgFromUser msg) {
        // The state stays an edit until the server accepts the change, so every send in between
        // goes to sendEdit.
        state.setMessage(new MsgEdit(msg, System.currentTimeMillis()));
        msgSend.setText(msg.getBody());
    }

    /** Changes the text of [msg] to [text] (messages.edit); once the server has it, the row shows it and the field empties. */
    private void sendEdit(MsgFromUser msg, String text) {
        // The subscription sits in draftLoads, so destroy disposes it. On success the edit state
        // is dropped, the local message takes the new text and the callback gets a continuation
        // that empties the field through onUserMsg; on failure the edit state and the text stay
        // and the not-sent toast shows.
        draftLoads.add(new ApiRequest<JSONObject>("messages.edit").param("peer_id", dialogId).param("message_id", msg.getId()).param("message", text)
                .toUiObservable().subscribe(r -> {
                    state.clearLast();
                    msg.setBody(text);
                    if (callback != null) {
                        callback.onEditMsg(msg, () -> {
                            onUserMsg(msg);
                            return Unit.INSTANCE;
                        });
                    }
                }, e -> onSendFailed()));
    }

    private class SendListener implements MsgSendContract.Listener {
        @Override
        public void onTextChanged(Editable text) {
            // hasText ignores spaces, but typing is reported for any character, spaces included,
            // and only while resumed.
            boolean hasText = text != null && text.toString().trim().length() > 0;
            updateSendEnabled();
            msgSend.updateSendButtons(true, hasText, false);
            if (resumed && text != null && text.length() > 0 && callback != null) {
                callback.onTextComposing();
            }
        }

        @Override
        public void onSendClick() {
            send(MsgSendSource.BUTTON);
        }

        @Override
        public void onSendLongClick() {
        }

        @Override
        public void onStickerClick(AttachSticker sticker) {
            // A sticker goes at once as a message of its own, with empty text and the current
            // reply but none of the picked attaches; replyMsgId and attaches are left as they are.
            if (writable && callback != null) {
                callback.onSend(dialogId, "", null, Collections.singletonList(sticker), replyMsgId, MsgSendSource.BUTTON, null, null, null);
            }
        }

        @Override
        public void onMenuClick() {
            // The picked documents come back through onActivityResult with REQUEST_ATTACH.
            launcher.startForResult(new AttachDocumentsFragment.PickerBuilder(), REQUEST_ATTACH);
        }

        @Override
        public void onOverlayClick() {
        }

        @Override
        public void onKeyboardButtonClick() {
        }

        @Override
        public void onKeyboardToggle(boolean show) {
        }

        @Override
        public void onExtraContent(Uri imageUrl, CharSequence gifUrl, Function0<Unit> done) {
            // Extra content from the keyboard is not taken; only done is invoked.
            done.invoke();
        }

        @Override
        public boolean onVoiceTouch(View view, MotionEvent event) {
            return false;
        }
    }

    private void updateSendEnabled() {
        if (sendView != null) {
            // Enabled only in a writable dialog with non-blank text or at least one attach.
            sendView.setEnabled(writable && (textView.getText().toString().trim().length() > 0 || !attaches.isEmpty()));
        }
    }

    public void onViewCreated(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    /** The message the user wrote went to the list: the field is emptied. */
    public void onUserMsg(MsgFromUser msg) {
        // The reply and the attaches are cleared even when the bar is gone; the bar is updated
        // only while it exists.
        replyMsgId = null;
        attaches.clear();
        if (msgSend != null) {
            msgSend.setAttaches(attaches);
            msgSend.setText("");
            msgSend.onMessageRead();
        }
    }

    /** The screen could not send: the text stays in the field and the user is told. */
    public void onSendFailed() {
        if (textView != null) {
            Toast.makeText(textView.getContext(), R.string.vkim_msg_not_sent, Toast.LENGTH_SHORT).show();
        }
    }

    public void replyTo(Msg msg) {
        // An id of 0 or less still shows the quoted text, but no reply id goes with the message.
        replyMsgId = msg.getId() > 0 ? msg.getId() : null;
        if (msgSend != null) {
            msgSend.setReplyText(null, msg.getText());
        }
        if (textView != null) {
            textView.requestFocus();
        }
    }

    public void changeDialog(int dialogId, Bundle args) {
        // The old dialog's draft is saved before dialogId changes; in the other order it would be
        // stored under the new dialog.
        saveDraft();
        this.dialogId = dialogId;
        // A fresh state for the new dialog, so an edit begun in the old one ends here.
        state = new MsgSendState(dialogId);
        replyMsgId = null;
        if (msgSend != null) {
            msgSend.onMessageRead();
        }
        if (textView != null) {
            // The field takes the args text or empties, and loadDraft fills it only if it stays
            // empty.
            textView.setText(args != null ? args.getString("text", "") : "");
        }
        loadDraft();
    }

    /** Writing is possible only where the dialog allows it. */
    public void onDialogChanged(Dialog dialog) {
        // No dialog or no permission counts as writable; any permission other than ENABLED blocks
        // writing.
        writable = dialog == null || dialog.getWritePermission() == null || dialog.getWritePermission() == WritePermission.ENABLED;
        if (msgSend != null) {
            msgSend.setSendEnabled(writable);
            // The bar gets MsgSendState.Blocked in place of the dialog's state while writing is
            // blocked.
            msgSend.setAttachHolderState(writable ? state : MsgSendState.Blocked);
        }
        updateSendEnabled();
    }

    public void applyPeer(int peerId) {
        // Only the id changes: no draft is saved or loaded, and state keeps the dialog it was made
        // for.
        this.dialogId = peerId;
    }

    public void applyMembers(ArraySet members) {
        if (textView != null) {
            textView.setEnabled(writable);
        }
    }

    public boolean isKeyboardActive() {
        // Needs this field's focus and an open keyboard according to KeyboardController.
        return textView != null && textView.hasFocus() && KeyboardController.INSTANCE.isKeyboardOpen();
    }

    /** Hides the keyboard; true when it was shown for this input. */
    public boolean hideKeyboard() {
        // Returns false and does nothing unless this field has focus with the keyboard open.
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

    /** Opens the user's sticker pack in the send bar's sticker keyboard. */
    public void showStickerPack(int stickerPackId) {
        msgSend.showStickerPack(stickerPackId);
    }

    public void onSelectionCleared() {
        if (textView != null && writable) {
            textView.setEnabled(true);
        }
    }

    public void saveState(Bundle outState) {
        // The text is written even when empty; the reply id only when one is set.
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
        // restoreState runs from onViewCreated, and the text applies only once bind has found the
        // field.
        if (textView != null && savedInstanceState.containsKey(KEY_TEXT)) {
            textView.setText(savedInstanceState.getString(KEY_TEXT));
        }
        if (savedInstanceState.containsKey(KEY_REPLY)) {
            replyMsgId = savedInstanceState.getInt(KEY_REPLY);
        }
    }

    /**
     * The documents picked from the send bar's menu join the message's attaches, and so do the files picked from the
     * device, named as a share names them; a file that can't be read is left out.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's own OK result with data is handled.
        if (requestCode != REQUEST_ATTACH || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Picked documents arrive under "document" and device files under "documents"; either may
        // be missing, and with both missing nothing changes.
        ArrayList<Document> docs = data.getParcelableArrayListExtra("document");
        ArrayList<Uri> files = data.getParcelableArrayListExtra("documents");
        if (docs == null && files == null) {
            return;
        }
        for (Document doc : docs != null ? docs : Collections.<Document>emptyList()) {
            attaches.add(AttachSender.docOf(doc));
        }
        for (Uri file : files != null ? files : Collections.<Uri>emptyList()) {
            try {
                // A file that throws IOException is skipped with a toast, and the other files
                // still join; textView must be bound here.
                attaches.add(AttachSender.localFile(textView.getContext(), file));
            } catch (IOException e) {
                Toast.makeText(textView.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
        if (msgSend != null) {
            msgSend.setAttaches(attaches);
            // The send buttons are told there is content, since attaches alone allow sending.
            msgSend.updateSendButtons(true, true, false);
        }
        updateSendEnabled();
    }

    public void resume() {
        // Set before the bar resumes, so text changes from here on count as typing.
        resumed = true;
        if (msgSend != null) {
            msgSend.onResume();
        }
    }

    public void pause() {
        // Typing stops counting first; the draft is then saved on every pause, before the bar
        // pauses.
        resumed = false;
        saveDraft();
        if (msgSend != null) {
            msgSend.onPause();
        }
    }

    public void onStopped() {
        resumed = false;
        hideKeyboard();
    }

    public void destroy() {
        callback = null;
        // Disposes the pending draft, reply and edit requests so none of their results reach the
        // dropped views.
        draftLoads.clear();
        if (msgSend != null) {
            msgSend.onDestroyView();
            // The bar and the views are set to null, and the methods that check them for null then
            // skip their view work.
            msgSend = null;
        }
        textView = null;
        sendView = null;
    }
}
