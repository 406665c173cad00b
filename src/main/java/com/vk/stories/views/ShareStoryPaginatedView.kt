/*
 * A paginated list view whose loading indicator is an empty Space. createLoadingView supplies it
 * and each constructor hides it, so no loading view appears.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import com.vk.lists.RecyclerPaginatedView

class ShareStoryPaginatedView : RecyclerPaginatedView {
    constructor(context: Context?) : super(context) {
        loadingView.visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadingView.visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        loadingView.visibility = View.GONE
    }

    /**
     * Space draws nothing, so only its layout slot would remain until it is hidden.
     */
    protected override fun createLoadingView(context: Context?, attrs: AttributeSet?): View? {
        return Space(context)
    }
}
