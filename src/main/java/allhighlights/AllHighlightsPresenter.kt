package allhighlights

import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.narratives.Narrative
import com.vk.lists.RecyclerPaginatedView

/** What the all-highlights screen and its list ask of the highlights they show. */
interface AllHighlightsPresenter : BaseMvpPresenter {
    /** Loads the highlights into [list] (its loading, error and retry states) and shows them. */
    fun attachList(list: RecyclerPaginatedView)

    fun canEdit(): Boolean

    fun setEditMode(editMode: Boolean)

    /** Moves the highlight at [from] to [to], indices into the highlights alone. */
    fun moveHighlight(from: Int, to: Int)

    /** Sends the new order and leaves edit mode once the server took it. */
    fun saveChanges()

    fun onHighlightClick(highlight: Narrative)

    fun onCreateClick()
}
