package attachcallbacks

/** A screen of the attachment picker (the picker's activity tells its screens by it). */
interface Callbacks
