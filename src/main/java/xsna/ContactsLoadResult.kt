package xsna

/** The profiles and groups a load of the contacts brought. */
data class ContactsLoadResult(
    val profiles: List<Profile>,
    val groups: ContactsGroups
)
