package narrativeinfo

/** Which narrative of a list was tapped, by its id. */
data class NarrativeItemInfo(val id: Int) {
    companion object {
        @JvmStatic
        fun of(id: Int) = NarrativeItemInfo(id)
    }
}
