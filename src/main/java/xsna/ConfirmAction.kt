package xsna

/** The picked contacts are confirmed. */
object ConfirmAction : ViewAction()
