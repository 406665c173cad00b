package adapter

import com.vk.dto.narratives.Narrative

/**
 * A row of the all-highlights list: the row that creates a highlight, a highlight, or the footer
 * with how many highlights there are.
 */
sealed class HighlightItem : ListItem {
    object Create : HighlightItem()

    data class Highlight(val narrative: Narrative) : HighlightItem() {
        override val itemId: Int get() = narrative.hashCode()
    }

    data class Footer(val count: Int) : HighlightItem()
}
