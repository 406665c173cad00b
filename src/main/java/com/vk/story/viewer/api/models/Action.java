/*
 * Enum of two actions: opening the camera or sending a message.
 */
package com.vk.story.viewer.api.models;

public enum Action {
    OPEN_CAMERA,
    SEND_MESSAGE
}
