package xsna

/** The video player's settings for a screen, handed to its presenter; the friends screen plays no video. */
class PlayerReactiveConfig
