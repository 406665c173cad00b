package infoview

/** What the broadcast's info view shows below its title. */
sealed class Info {
    object Loading : Info()

    object Error : Info()

    /** The live broadcast: its name and link (null when it can't be shared). */
    data class Broadcast(val name: String, val link: String?) : Info()
}
