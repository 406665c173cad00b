package xsna

/** How an avatar loads its picture: whether it may play an animated one. */
class AvatarOptions(val animated: Boolean = false)
