package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.videotrim.VideoTimelineView
import com.vk.im.R

/**
 * The views of a clip's fragment editor ([panel], from layout story_clip_editor): the fragments'
 * row, the timeline with its duration, the play controls and the buttons. [container] is the
 * editor's own controls, which leave the screen while the fragment editor is open.
 */
class ClipEditorViews(val panel: View, val container: View) {
    val fragmentsList: RecyclerView = panel.findViewById(R.id.clip_editor_fragments)
    val timeline: VideoTimelineView = panel.findViewById(R.id.clip_editor_timeline)
    val durationText: TextView = panel.findViewById(R.id.clip_editor_duration)
    val controls: View = panel.findViewById(R.id.clip_editor_controls)
    val playButton: View = panel.findViewById(R.id.clip_editor_play)
    val doneButton: View = panel.findViewById(R.id.clip_editor_done)
    val closeButton: View = panel.findViewById(R.id.clip_editor_close)
    val addButton: View = panel.findViewById(R.id.clip_editor_add)
    val splitButton: TextView = panel.findViewById(R.id.clip_editor_split)
    val copyButton: TextView = panel.findViewById(R.id.clip_editor_copy)
    val deleteButton: TextView = panel.findViewById(R.id.clip_editor_delete)
    val reverseButton: TextView = panel.findViewById(R.id.clip_editor_reverse)
    val filterButton: TextView = panel.findViewById(R.id.clip_editor_filter)

    companion object {
        /** Inflates the editor's panel into [parent]. */
        fun inflate(parent: ViewGroup, container: View): ClipEditorViews {
            val panel = LayoutInflater.from(parent.context).inflate(R.layout.story_clip_editor, parent, false)
            parent.addView(panel)
            return ClipEditorViews(panel, container)
        }
    }
}
