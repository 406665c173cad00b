/*
 * Names twenty-one kinds of system entry for the message list; the constants hold no fields or
 * methods.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh;

public enum VhMsgSystemType {
    ChatCreate,
    ChatAvatarRemove,
    ChatAvatarUpdate,
    ChatTitleUpdate,
    Date,
    GroupCallStarted,
    MemberInvite,
    MemberInviteByCall,
    MemberInviteByCallLink,
    MemberJoinByLink,
    MemberKickFromCall,
    MemberKick,
    MemberLeave,
    MemberReturn,
    DonKick,
    MsgPin,
    MsgUnPin,
    MsgScreenshot,
    MrAccepted,
    ChatStyleUpdate,
    /**
     * Declaration order fixes each ordinal, so reordering constants changes their ordinal()
     * values.
     */
    Custom
}
