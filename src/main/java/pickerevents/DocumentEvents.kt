package pickerevents

import android.os.Parcelable

/** What the document pickers hear of on the app's event bus. */
interface DocumentEvent

/** A document was made ready to attach (its upload ended): [attachment] is it. */
class AttachmentSelectedEvent(val attachment: Parcelable) : DocumentEvent

/** Making a document ready to attach failed. */
class ErrorEvent(val error: Throwable) : DocumentEvent
