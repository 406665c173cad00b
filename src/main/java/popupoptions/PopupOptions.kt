package popupoptions

/** How a popup closes: with [cancelOnTouchOutside], a tap beside it closes it too. */
class PopupOptions(val cancelOnTouchOutside: Boolean)
