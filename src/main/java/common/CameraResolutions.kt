package common

/** The resolutions (in pixels) of the front and the back camera; zero where none is known. */
class CameraResolutions(val front: Long, val back: Long)
