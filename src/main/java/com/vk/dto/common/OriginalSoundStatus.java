/*
 * Lists four moderation states, and getAll returns them in declaration order in a fresh array on
 * every call.
 */
package com.vk.dto.common;

public enum OriginalSoundStatus {
    NONE,
    MODERATING,
    APPROVED,
    DENIED;

    public static final OriginalSoundStatus[] getAll() {
        return new OriginalSoundStatus[]{OriginalSoundStatus.NONE, OriginalSoundStatus.MODERATING, OriginalSoundStatus.APPROVED, OriginalSoundStatus.DENIED};
    }
}
