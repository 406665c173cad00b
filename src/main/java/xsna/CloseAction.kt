package xsna

/** The screen is closed without picking. */
object CloseAction : ViewAction()
