/*
 * Holds two MemberType tables indexed by ordinal: the first numbers five types from 1 to 5, and
 * the second marks only GROUP.
 */
package com.vk.im.engine.models;

public final class MemberTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MemberType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[MemberType.USER.ordinal()] = 1;
        $EnumSwitchMapping$0[MemberType.CONTACT.ordinal()] = 2;
        $EnumSwitchMapping$0[MemberType.GROUP.ordinal()] = 3;
        $EnumSwitchMapping$0[MemberType.EMAIL.ordinal()] = 4;
        $EnumSwitchMapping$0[MemberType.UNKNOWN.ordinal()] = 5;
        // This second table is built after the first one is filled; entries other than GROUP stay
        // 0, so looking up USER here yields 0.
        $EnumSwitchMapping$1 = new int[MemberType.values().length];
        $EnumSwitchMapping$1[MemberType.GROUP.ordinal()] = 1;
    }
}
