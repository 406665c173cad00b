package events

import android.os.Parcelable

/** An upload finished and gave [attachment] (a document, a photo, ...). */
class AttachmentAddedEvent(val attachment: Parcelable) : DocsDataEvent()
