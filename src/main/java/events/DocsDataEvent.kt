package events

/** An event about the user's documents that the documents screen listens to. */
open class DocsDataEvent
