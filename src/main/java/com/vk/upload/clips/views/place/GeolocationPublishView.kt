/*
 * Shows the place attachment row of the clip publish screen and, when no place is chosen, a list
 * of place suggestions under it. setState picks between the selected-place look, which hides the
 * list, and the empty look with an add button, which fills the adapter from the state's
 * suggestions. Row clicks, button clicks and suggestion taps all go to the optional PlaceCallback.
 * The attachment callback and the adapter are wired once in init, so setState only changes content
 * and visibility.
 */
package com.vk.upload.clips.views.place

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.upload.clips.views.ClipPublishAttachmentView
import common.ClipsEnvironment
import common.DrawableLoader
import common.GeolocationState
import common.MorePlacesItem
import common.PlaceSuggestion
import common.PlaceSuggestionItem
import common.PlaceSuggestionsAdapter
import common.SuggestionListItem
import xsna.R

class GeolocationPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val attachment by lazy { findViewById<ClipPublishAttachmentView>(R.id.place_attachment) }
    private val suggestedRecyclerView by lazy { findViewById<RecyclerView>(R.id.suggested_recycler_view) }
    /**
     * Assigned once in init after inflation and never replaced; setState either feeds it items or
     * clears it.
     */
    private val adapter: PlaceSuggestionsAdapter

    var callback: PlaceCallback? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.geolocation_publish_view, this, true)
        orientation = VERTICAL
        // The lambdas read callback on each click, so a callback set after construction still gets
        // row clicks as location changes and button clicks as removals.
        attachment.callback = (
            ClipPublishAttachmentView.Callback(
                onClick = { callback?.onLocationChangeClicked() },
            ) { callback?.onLocationRemoved() }
        )
        // The adapter needs the inflated recycler view
        adapter = setupSuggestionsAdapter()
    }

    private fun setupSuggestionsAdapter(): PlaceSuggestionsAdapter {
        // A tap on a suggestion reports that suggestion, while a tap on the trailing
        // MorePlacesItem reports onLocationRemoved.
        return PlaceSuggestionsAdapter(ClipsEnvironment.instance.adapterParams()) { item: SuggestionListItem ->
            when (item) {
                is PlaceSuggestionItem -> callback?.onSuggestionSelected(item.suggestion())
                is MorePlacesItem -> callback?.onLocationRemoved()
            }
        }.apply {
            // The decoration gives every item a right gap and only the first item a left inset.
            suggestedRecyclerView.adapter = this
            suggestedRecyclerView.addItemDecoration(SuggestionSpacingDecoration())
        }
    }

    fun setState(state: GeolocationState) {
        val place = state.selectedPlace()
        if (place != null) {
            // The adapter keeps its earlier items while the list is hidden; the next setState
            // without a selected place replaces or clears them.
            suggestedRecyclerView.hide()

            val locationIcon = DrawableLoader.getDrawable(context, R.drawable.ic_place_24)
            val title = place.title()
            val subtitle = place.subtitle()
            val chevronRight = DrawableLoader.getDrawable(context, R.drawable.ic_chevron_24)
            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = locationIcon,
                    title = title,
                    subtitle = subtitle,
                    buttonDrawable = chevronRight
                )
            )
        } else {
            // With no place chosen, the row falls back to the generic title and an add icon, with
            // no subtitle.
            val locationIcon = DrawableLoader.getDrawable(context, R.drawable.ic_place_24)
            val title = context.getString(R.string.clips_place_attachment_title)
            val buttonIcon = DrawableLoader.getDrawable(context, R.drawable.ic_add)
            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = locationIcon,
                    title = title,
                    subtitle = null,
                    buttonDrawable = buttonIcon
                )
            )

            // For example, 8 suggestions give 5 place items plus MorePlacesItem, 6 in all, and 2
            // suggestions give 3 items.
            if (state.suggestions().isNotEmpty()) {
                // At most five suggestions, followed by the trailing item
                val suggestions = state.suggestions()
                    .take(5)
                    .map { PlaceSuggestionItem(it) }
                    .plus(MorePlacesItem())
                adapter.setItems(suggestions)
                suggestedRecyclerView.show()
            } else {
                (suggestedRecyclerView.hide())
                adapter.clear()
            }
        }
    }

    interface PlaceCallback {
        fun onLocationRemoved()

        fun onSuggestionSelected(suggestion: PlaceSuggestion)

        fun onLocationChangeClicked()
    }

    /**
     * The constructor takes remove, change, suggestion in that order, which differs from the order
     * the interface declares its methods.
     */
    class PlaceCallbackImpl(
        private val removeAction: () -> Unit,
        private val changeAction: () -> Unit,
        private val suggestionAction: (PlaceSuggestion) -> Unit,
    ) : PlaceCallback {
        override fun onLocationRemoved() = removeAction()

        override fun onSuggestionSelected(suggestion: PlaceSuggestion) = suggestionAction(suggestion)

        override fun onLocationChangeClicked() = changeAction()
    }

    companion object
}
