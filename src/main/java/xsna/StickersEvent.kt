package xsna

/** An event of the stickers, on the app's event bus. */
open class StickersEvent

/** The mark of new stickers changed. */
class StickersBadgeEvent : StickersEvent()
