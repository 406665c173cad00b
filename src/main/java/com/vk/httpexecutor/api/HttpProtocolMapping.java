/*
 * Turns an HttpProtocol constant's ordinal into a case number from 1 to 6, one per protocol listed
 * below.
 */
package com.vk.httpexecutor.api;

public final class HttpProtocolMapping {
    /**
     * The array is sized from values().length, so every ordinal is a valid index, and any constant
     * not set below keeps the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[HttpProtocol.values().length];


    static {
        $EnumSwitchMapping$0[HttpProtocol.HTTP_1_0.ordinal()] = 1;
        $EnumSwitchMapping$0[HttpProtocol.HTTP_1_1.ordinal()] = 2;
        $EnumSwitchMapping$0[HttpProtocol.HTTP_2.ordinal()] = 3;
        $EnumSwitchMapping$0[HttpProtocol.SPDY.ordinal()] = 4;
        $EnumSwitchMapping$0[HttpProtocol.QUIC.ordinal()] = 5;
        $EnumSwitchMapping$0[HttpProtocol.UNKNOWN.ordinal()] = 6;
    }
}
