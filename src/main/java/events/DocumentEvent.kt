package events

/** Something happened to one document ([docId]); the documents screen drops it from its cache. */
interface DocumentEvent {
    val docId: Int
}
