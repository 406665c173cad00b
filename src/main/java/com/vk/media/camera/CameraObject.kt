package com.vk.media.camera

/** The camera a screen works with. */
class CameraObject {
    class Camera
}
