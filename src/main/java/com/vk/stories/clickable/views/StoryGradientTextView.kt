/*
 * TextView that paints its text with a gradient shader sized to the view. The constructors build
 * the initial gradient from colour attributes. Assigning gradient records the old value, and
 * onLayout rebuilds the shader when the bounds changed or the gradient differs from the last one
 * applied. The setter triggers no layout itself, so a new gradient shows only at the next
 * onLayout.
 */
package com.vk.stories.clickable.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.vk.core.view.TintTextView
import com.vk.im.R
import com.vk.stories.clickable.StoryGradientShaders
import com.vk.stories.clickable.models.StoryGradient

class StoryGradientTextView : TintTextView {
    private var previousGradient: StoryGradient? = null

    var gradient: StoryGradient? = null
        set(gradient) {
            // Keeps the prior value so onLayout can tell the gradient changed.
            previousGradient = field
            field = gradient
        }

    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StoryGradientTextView)
        try {
            // The start and end colours both default to black.
            val startColor = ContextCompat.getColor(context, a.getResourceId(R.styleable.StoryGradientTextView_startColor, R.color.black))
            val endColor = ContextCompat.getColor(context, a.getResourceId(R.styleable.StoryGradientTextView_endColor, R.color.black))

            // Set while previousGradient is still null, so the first layout applies this gradient.
            gradient = StoryGradient(startColor, endColor)
        } finally {
            a.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Unchanged bounds with an equal gradient skip rebuilding; a resize or a new gradient
        // rebuilds the shader for the current width and height.
        if (changed || previousGradient != gradient) {
            // A null gradient clears the shader.
            paint.shader = gradient?.let { StoryGradientShaders.createShader(it, width, height) }

            previousGradient = gradient
        }
    }

}
