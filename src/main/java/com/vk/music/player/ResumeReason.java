/*
 * Two reasons playback resumes; allValues returns a new array of them.
 */
package com.vk.music.player;

public enum ResumeReason {
    USER_CLICKED,
    AUTO;

    public static final ResumeReason[] allValues() {
        return new ResumeReason[] { USER_CLICKED, AUTO };
    }

    ResumeReason() {
    }
}
