package common

/** A place that can be attached to a clip: its name and its address. */
data class PlaceSuggestion(val id: Long, private val name: String, private val address: String?) {
    fun title(): String = name

    fun subtitle(): String? = address
}

/** The place row of a clip's publish screen: the chosen place, or the places suggested nearby. */
data class GeolocationState(private val place: PlaceSuggestion?, private val nearby: List<PlaceSuggestion>) {
    fun selectedPlace(): PlaceSuggestion? = place

    fun suggestions(): List<PlaceSuggestion> = nearby
}

/** An item of the list of suggested places. */
sealed class SuggestionListItem

class PlaceSuggestionItem(private val place: PlaceSuggestion) : SuggestionListItem() {
    fun suggestion(): PlaceSuggestion = place
}

/** The item after the suggestions that opens the search of all places. */
class MorePlacesItem : SuggestionListItem()
