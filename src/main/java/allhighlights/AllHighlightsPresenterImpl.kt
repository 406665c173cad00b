/*
 * Keeps two lists: the working one that moves change, and the last order the server has, which
 * leaving edit mode restores. attachList wires the retry button and fills the list from the
 * handed-in recommended highlights or from the server. Each change reaches the view as a fresh
 * copy, so the view's list stays apart from the working one. saveChanges sends the working order
 * and, once the request succeeds, makes it the saved one.
 */
package allhighlights

import com.vk.api.base.ApiRequest
import com.vk.app.AppContainer
import xsna.ToastUtils
import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.Owner
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import java.util.Collections

/**
 * The highlights of [ownerId] (narratives.getFromOwner), or the [recommended] ones handed in. The
 * owner edits their own: reorders them and saves the order (narratives.reorder), opens one to
 * edit, or creates one; leaving edit mode without saving puts the order back.
 */
class AllHighlightsPresenterImpl(
    private val view: AllHighlightsView,
    private val ownerId: UserId?,
    private val recommended: List<Narrative>?,
    private val ref: String,
) : AllHighlightsPresenter {

    private val highlights = ArrayList<Narrative>()
    /**
     * Replaced on each load and after a successful save; setEditMode(false) copies it back over
     * highlights.
     */
    private var savedOrder: List<Narrative> = emptyList()
    private var editMode = false
    private var list: RecyclerPaginatedView? = null
    private val disposables = CompositeDisposable()

    override fun attachList(list: RecyclerPaginatedView) {
        this.list = list
        list.setOnReloadRetryClickListener { load() }
        if (recommended != null) {
            show(recommended)
        } else {
            load()
        }
    }

    private fun load() {
        // Without an owner there is nothing to fetch: the list keeps whatever state it had, and a
        // retry does nothing.
        val owner = ownerId ?: return
        list?.showLoading()
        disposables.add(
            GetFromOwner(owner).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show(it) }, { list?.showError(it) })
        )
    }

    private fun show(loaded: List<Narrative>) {
        highlights.clear()
        highlights.addAll(loaded)
        // A copy, so later moves change only highlights and leaving edit mode can undo them.
        savedOrder = ArrayList(loaded)
        list?.showContent()
        view.showEditMode(editMode)
        view.showHighlights(ArrayList(highlights))
    }

    /**
     * Recommended highlights are never editable; otherwise only when the owner is the signed-in
     * user.
     */
    override fun canEdit(): Boolean =
        recommended == null && ownerId != null && ownerId.value == AppContainer.get().uid.toLong()

    override fun setEditMode(editMode: Boolean) {
        if (!editMode) {
            highlights.clear()
            highlights.addAll(savedOrder)
        }
        this.editMode = editMode
        view.showEditMode(editMode)
        view.showHighlights(ArrayList(highlights))
    }

    override fun moveHighlight(from: Int, to: Int) {
        // Either index outside the list ignores the move.
        if (from !in highlights.indices || to !in highlights.indices) return
        // Adjacent swaps carry the item one step at a time and shift the ones between by one:
        // [A,B,C,D] from 0 to 2 gives [B,A,C,D] then [B,C,A,D]; from 3 to 1 gives [A,B,D,C] then
        // [A,D,B,C].
        if (from < to) {
            for (i in from until to) Collections.swap(highlights, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(highlights, i, i - 1)
        }
        view.showHighlights(ArrayList(highlights))
    }

    override fun saveChanges() {
        val owner = ownerId ?: return
        // Snapshot taken when sending; on success it becomes savedOrder and setEditMode(false)
        // copies it back, so the list ends in the order sent. On failure only a toast shows, and
        // edit mode and the current order stay.
        val order = ArrayList(highlights)
        disposables.add(
            Reorder(owner, order.map { it.id }).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    savedOrder = order
                    setEditMode(false)
                }, { ToastUtils.show(R.string.highlights_save_error) })
        )
    }

    override fun onHighlightClick(highlight: Narrative) {
        if (editMode) view.openEditHighlight(highlight) else view.openHighlight(highlight)
    }

    override fun onCreateClick() {
        ownerId?.let { view.openCreateHighlight(it) }
    }

    override fun onDestroy() {
        // Unlike clear, dispose also disposes at once any request added afterwards.
        disposables.dispose()
    }

    /** narratives.getFromOwner: {count, items: narratives with their stories, profiles, groups}. */
    class GetFromOwner(ownerId: UserId) : ApiRequest<List<Narrative>>("narratives.getFromOwner") {
        init {
            param("owner_id", ownerId.value)
            param("extended", 1)
        }

        override fun parseResponse(r: JSONObject): List<Narrative> {
            val response = r.getJSONObject("response")
            val owners = HashMap<Long, Owner>()
            // Profiles and groups share one map keyed by uid value; a narrative whose owner_id
            // matches none gets a null owner.
            response.optJSONArray("profiles")?.let { a -> for (i in 0 until a.length()) Owner.from(a.getJSONObject(i)).let { owners[it.uid.value] = it } }
            response.optJSONArray("groups")?.let { a -> for (i in 0 until a.length()) Owner.fromGroup(a.getJSONObject(i)).let { owners[it.uid.value] = it } }
            val items = response.optJSONArray("items") ?: return emptyList()
            return (0 until items.length()).map { i ->
                val json = items.getJSONObject(i)
                Narrative.parse(json, owners[json.optLong("owner_id")])
            }
        }
    }

    /** narratives.reorder: the owner's highlights in the order of narrative_ids; 1 when done. */
    class Reorder(ownerId: UserId, ids: List<Int>) : ApiRequest<Boolean>("narratives.reorder") {
        init {
            param("owner_id", ownerId.value)
            // Ids joined with commas, e.g. [3, 1, 2] becomes "3,1,2".
            param("narrative_ids", ids.joinToString(","))
        }

        override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
    }
}
