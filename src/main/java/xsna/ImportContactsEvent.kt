package xsna

/** The picked users (by id) and phone numbers are to be imported. */
data class ImportContactsEvent(val userIds: Set<Long>, val phones: Set<String>) : ViewEvent()
