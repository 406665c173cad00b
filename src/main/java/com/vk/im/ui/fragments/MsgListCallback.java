package com.vk.im.ui.fragments;

import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.messages.AttachContainer;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.NestedMsg;

import java.util.List;

/**
 * What a chat's message list asks of its screen: the user's taps on messages, their attaches and
 * nested messages, the selection, and whether the user may write.
 */
public interface MsgListCallback {

    /** The user swiped or chose to reply to [msg]. */
    void onReplyMsg(Msg msg);

    void onNestedMsgClick(NestedMsg nestedMsg, ProfilesInfo profiles);

    /** The list added a message the user wrote. */
    void onUserMsg(MsgFromUser msg);

    /** The user tapped [attach] of [msg], held by [container] (the message or one nested in it). */
    void onAttachClick(Msg msg, AttachContainer container, Attach attach);

    /** Whether the list is loading newer messages, below those shown. */
    void onLoadDownChanged(boolean isLoadDown);

    void onSelectionChanged(List<Msg> msgs);

    boolean canWrite();
}
