/*
 * Lists four animoji channel behaviours and fixes a shared channel id of 1; the companion object
 * has no members.
 */
package ru.ok.android.webrtc.animoji.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AnimojiChannelBehavior {
    CREATE_SENDRECV,
    EXPECT_SENDRECV,
    CREATE_FIXED_ID,
    NONE;

    public static final Companion Companion = new Companion(null);
    public static final int CHANNEL_ID = 1;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Ignores its marker argument and delegates to the no-argument constructor.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker2) {
            this();
        }
    }
}
