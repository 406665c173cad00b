package dd3

/** Which participants' cards the group call screen opens. */
object ParticipantChecks {
    /** Another member's card always opens; the current user's only while its camera is on. */
    fun canOpen(id: String, hasVideo: Boolean, isLocal: Boolean): Boolean = id.isNotEmpty() && (!isLocal || hasVideo)
}
