package xsna

/** Told when the account's restrictions changed (the viewer confirmed being an adult). */
interface RestrictionCallback {
    fun onRestrictionsUpdated()
}
