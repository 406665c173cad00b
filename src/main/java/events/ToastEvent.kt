package events

/** A message ([text]) to show the user from the documents flow. */
class ToastEvent(val text: String) : DocsDataEvent()
