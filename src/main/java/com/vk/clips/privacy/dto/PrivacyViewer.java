/*
 * Enum of three contexts: CAMERA, VIEWER and SETTING.
 */
package com.vk.clips.privacy.dto;

public enum PrivacyViewer {
    CAMERA, VIEWER, SETTING
}
