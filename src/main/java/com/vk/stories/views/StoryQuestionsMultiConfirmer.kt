/*
 * A vertical bar, inflated from a layout, with cancel, confirm and a counter text. Clicks on
 * cancel and confirm go to the optional listener, setCounter shows a number, and measureHeight
 * gives the natural height.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.extensions.setClickListener
import com.vk.im.R

class StoryQuestionsMultiConfirmer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups first run in init, after the inflate, so the child views exist by then.
     */
    private val cancelView by lazy {
        findViewById<View>(R.id.cancel)
    }

    private val confirmView by lazy {
        findViewById<View>(R.id.confirm)
    }

    private val counterView by lazy {
        findViewById<TextView>(R.id.counter)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.story_questions_multi_confirmer, this)

        orientation = VERTICAL

        // The listener is read at click time, so it can be set after construction; while it is
        // null, clicks do nothing.
        cancelView.setClickListener {
            listener?.onCancel()
        }
        confirmView.setClickListener {
            listener?.onConfirm()
        }
    }

    /**
     * Both dimensions are UNSPECIFIED, so the height is the content's own, with no limit from a
     * parent. This overwrites the measured size until the next layout pass.
     */
    fun measureHeight(): Int {
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        return measuredHeight
    }

    fun setCounter(count: Int) {
        counterView.text = count.toString()
    }

    var listener: Listener? = null

    interface Listener {

        fun onCancel()

        fun onConfirm()
    }
}
