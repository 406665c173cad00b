package ids

/** An id in the form the story viewer keys its items by. */
fun Int.asString(): String = toString()
