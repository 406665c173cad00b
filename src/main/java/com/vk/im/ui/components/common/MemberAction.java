/*
 * Enumerates five chat member actions; getAll builds a new array holding all of them, in
 * declaration order, on each call.
 */
package com.vk.im.ui.components.common;

public enum  MemberAction
{
    KICK,
    ADMIN_SET,
    ADMIN_UNSET,
    BAN,
    UNBAN;

    public static MemberAction[] getAll()
    {
        return new MemberAction[] {
                MemberAction.KICK,
                MemberAction.ADMIN_SET,
                MemberAction.ADMIN_UNSET,
                MemberAction.BAN,
                MemberAction.UNBAN,
        };
    }
}
