package events

/** A document event that knows the document's type ([docType], as docs.getTypes numbers them). */
open class DocumentTypeEvent(override val docId: Int, val docType: Int) : DocumentEvent
