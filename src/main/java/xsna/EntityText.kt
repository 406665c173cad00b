package xsna

/** A text sticker as a layer of an encoded video: its [text] and the [layer] that draws it. */
class EntityText(val text: String, val layer: Layer.Entity)
