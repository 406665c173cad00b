package allhighlights

import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative

/** The all-highlights screen as its presenter drives it. */
interface AllHighlightsView {
    fun showEditMode(editMode: Boolean)

    fun showHighlights(highlights: List<Narrative>)

    fun openEditHighlight(highlight: Narrative)

    fun openCreateHighlight(ownerId: UserId)

    fun openHighlight(highlight: Narrative)
}
