/*
 * Inflates a layout holding one text and shows in it the title that matches the state it is given.
 */
package app

import com.vk.fave.views.FaveAllEmptyState

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.im.R

/** The empty state of the list of all bookmarks: none at all, or none of the chosen tag. */
open class FaveAllEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val text: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fave_all_empty_view, this, true)
        text = findViewById(R.id.fave_empty_text)
    }

    /**
     * The initial NONE is assigned without running this setter, so until the first assignment the
     * text keeps the layout's own visibility and content. Setting NONE afterwards hides the text
     * and clears it.
     */
    var state: FaveAllEmptyState = FaveAllEmptyState.NONE
        set(value) {
            field = value
            text.visibility = if (value == FaveAllEmptyState.NONE) View.GONE else View.VISIBLE
            when (value) {
                FaveAllEmptyState.EMPTY -> text.setText(R.string.fave_empty_title)
                FaveAllEmptyState.EMPTY_TAG -> text.setText(R.string.fave_empty_tag_title)
                FaveAllEmptyState.NONE -> text.text = null
            }
        }
}
