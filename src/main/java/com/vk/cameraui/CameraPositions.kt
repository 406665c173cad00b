package com.vk.cameraui

/** Where the camera screen's controls stand. */
class CameraPositions
