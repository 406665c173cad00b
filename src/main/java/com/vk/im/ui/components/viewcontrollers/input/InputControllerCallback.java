package com.vk.im.ui.components.viewcontrollers.input;

import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.MsgSendSource;
import com.vk.im.engine.utils.collection.IntCollection;
import com.vk.navigation.Launcher;

import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What a chat's input asks of its screen: sending what the user wrote, the typing notices, and
 * the screen's navigation.
 */
public interface InputControllerCallback {

    void onUserMsg(MsgFromUser msg);

    void onInputFocused();

    /**
     * The user sends [msg] (with [attaches], answering [replyMsgId], forwarding [forwardMsgIds])
     * to [dialogId]; [onResultDelivered] runs once the server has it.
     */
    void onSend(int dialogId, String msg, String action, List<? extends Attach> attaches, Integer replyMsgId,
                MsgSendSource source, IntCollection forwardMsgIds, Consumer<Object> topicOffsetConsumer,
                Action onResultDelivered);

    void onAttachSent(Attach attach);

    void onTextComposing();

    void onAudioComposing();

    void onToggleNotifications();

    void onReturnToChat();

    void onEditMsg(MsgFromUser msg, Function0<Unit> onDone);

    void onRecordingChanged(boolean openRecord);

    Launcher getNavigator();

    /** Closes the screen; true when it did. */
    boolean onClose();

    Object getOwner();

    void onMsgDelete(int messageId, boolean onServer);

    void onPopupShown();

    void onPopupHidden();

    void onScrollToMsg(int messageId);
}
