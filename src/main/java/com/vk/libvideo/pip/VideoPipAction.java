package com.vk.libvideo.pip;

/**
 * Control pressed in the picture-in-picture window; sent to VideoPipActionReceiver as the
 * serializable extra under its intent extra action key.
 */
public enum VideoPipAction {
    PLAY,
    PAUSE,
    REPLAY,
    SEEK_FORWARD,
    SEEK_BACKWARD,
    SEEK_FORWARD_DISABLED,
    SEEK_BACKWARD_DISABLED
}
