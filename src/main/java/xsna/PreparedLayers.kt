package xsna

/** The layers of an encoded video, ready to draw over its frames: the stickers, then the texts. */
class PreparedLayers(val stickers: List<Layer.Entity>, val texts: List<EntityText>)
