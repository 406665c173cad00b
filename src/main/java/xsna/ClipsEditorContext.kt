package xsna

import com.vk.dto.common.clips.ClipItemFilterType
import com.vk.lists.ListDataSet
import java.io.File
import java.util.Collections

/**
 * A clip's fragments while they are edited ([fragments], which the clip's sticker plays), the
 * list that shows them ([items]) and the edits made to them ([editActions]).
 */
class ClipsEditorContext(
    val fragments: MutableList<ClipVideoData>,
    private val items: ListDataSet<ClipFragmentItem>,
    val clipsAlertsHandler: ClipsAlertsHandler
) {
    val editActions = EditActions()

    /** Whether edits were made since the last commit. */
    var hasChanges = false
        private set

    /** The list already moved its item from [from] to [to]; the fragments follow. */
    fun moveFragment(from: Int, to: Int) {
        if (from !in fragments.indices || to !in fragments.indices) return
        Collections.swap(fragments, from, to)
        hasChanges = true
    }

    private fun changed() {
        hasChanges = true
        showFragments()
    }

    private fun showFragments() {
        items.setItems(fragments.map { VideoFragmentItem(it) })
    }

    inner class EditActions {
        /** Gives each fragment its filter of [filters] (by index); [selectedIndex] is the one edited. */
        fun applyFilters(selectedIndex: Int?, filters: List<ClipItemFilterType>) {
            fragments.forEachIndexed { index, fragment -> filters.getOrNull(index)?.let { fragment.filter = it } }
            changed()
        }

        /** Sets the fragment's played part and its part of the file, in ms of its file. */
        fun trim(index: Int, startMs: Long, endMs: Long, fragmentStartMs: Long, fragmentEndMs: Long) {
            val fragment = fragments.getOrNull(index) ?: return
            fragment.startMs = startMs
            fragment.endMs = endMs
            fragment.fragmentStartMs = fragmentStartMs
            fragment.fragmentEndMs = fragmentEndMs
            changed()
        }

        /** Cuts the fragment in two at [positionMs] of its file; a point outside its part cuts nothing. */
        fun split(index: Int, positionMs: Long) {
            val fragment = fragments.getOrNull(index) ?: return
            val fragmentEnd = if (fragment.fragmentEndMs > 0L) fragment.fragmentEndMs else fragment.originalDurationMs
            if (positionMs <= fragment.fragmentStartMs || positionMs >= fragmentEnd) return
            val end = if (fragment.endMs > 0L) fragment.endMs else fragmentEnd
            val second = fragment.copy(
                fragmentStartMs = positionMs,
                fragmentEndMs = fragmentEnd,
                startMs = maxOf(fragment.startMs, positionMs),
                endMs = maxOf(end, positionMs)
            )
            fragment.fragmentEndMs = positionMs
            fragment.endMs = minOf(end, positionMs)
            fragment.startMs = minOf(fragment.startMs, positionMs)
            fragments.add(index + 1, second)
            changed()
        }

        /** Puts a copy of the fragment after it. */
        fun copy(index: Int) {
            val fragment = fragments.getOrNull(index) ?: return
            fragments.add(index + 1, fragment.copy())
            changed()
        }

        fun delete(index: Int) {
            if (index !in fragments.indices) return
            fragments.removeAt(index)
            changed()
        }

        /**
         * The fragment plays [file], its video the other way round: the file it played is kept as
         * its reversed one, and its parts are mirrored in the file's time.
         */
        fun reverse(index: Int, file: File) {
            val fragment = fragments.getOrNull(index) ?: return
            val duration = fragment.originalDurationMs
            val end = if (fragment.endMs > 0L) fragment.endMs else duration
            val fragmentEnd = if (fragment.fragmentEndMs > 0L) fragment.fragmentEndMs else duration
            fragment.reversedFile = fragment.file
            fragment.file = file
            val start = fragment.startMs
            val fragmentStart = fragment.fragmentStartMs
            fragment.startMs = duration - end
            fragment.endMs = duration - start
            fragment.fragmentStartMs = duration - fragmentEnd
            fragment.fragmentEndMs = duration - fragmentStart
            changed()
        }

        /** Ends the edit of one fragment, back to the whole clip: the list shows the fragments as they now are. */
        fun revert() {
            showFragments()
        }

        /** Ends the editing: the edits made are the clip's. */
        fun commit() {
            hasChanges = false
            showFragments()
        }
    }
}
