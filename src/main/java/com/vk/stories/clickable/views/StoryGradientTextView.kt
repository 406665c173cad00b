package com.vk.stories.clickable.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.vk.core.view.TintTextView
import com.vk.im.R
import com.vk.stories.clickable.StoryGradientShaders
import com.vk.stories.clickable.models.StoryGradient
import com.syvitix.android.ResourceIds

class StoryGradientTextView : TintTextView {
    private var previousGradient: StoryGradient? = null

    var gradient: StoryGradient? = null
        set(gradient) {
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
        val a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.StoryGradientTextView)
        try {
            // Style attribute 2 is the start color and 0 is the end color, both defaulting to
            // black.
            val startColor = ContextCompat.getColor(context, a.getResourceId(2, R.color.black))
            val endColor = ContextCompat.getColor(context, a.getResourceId(0, R.color.black))

            gradient = StoryGradient(startColor, endColor)
        } finally {
            a.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The shader is sized to the view, so rebuild it when bounds change or the gradient
        // differs from the one last applied; a null gradient clears it.
        if (changed || previousGradient != gradient) {
            paint.shader = gradient?.let { StoryGradientShaders.createShader(it, width, height) }

            previousGradient = gradient
        }
    }

}
