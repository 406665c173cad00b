package xsna

/**
 * The shape of a modal sheet at rest: the collapsed sheet shows [peekFraction] of the height of its
 * content view, the part of the sheet it shows collapsed (1 the whole of it).
 */
class ModalShapeStyle(val peekFraction: Float)
