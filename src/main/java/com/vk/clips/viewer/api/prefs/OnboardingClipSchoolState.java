/*
 * Three states for the clip-school onboarding: not shown, delayed or shut.
 */
package com.vk.clips.viewer.api.prefs;

public enum OnboardingClipSchoolState {
    NOT_SHOWN, DELAYED, SHUT
}
