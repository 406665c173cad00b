package com.vk.music.stories

import android.view.View
import androidx.fragment.app.Fragment
import com.vk.catalog2.core.ViewParams
import com.vk.core.dialogs.bottomsheet.modern.controller.BottomSheetController
import com.vk.core.dialogs.bottomsheet.modern.controller.BottomSheetToolbarHolder

/** The story music picker's sheet: the catalog made for the sheet's fragment, under its toolbar. */
class MusicStoriesBottomSheetController(
    content: (Fragment) -> View,
    toolbar: BottomSheetToolbarHolder.() -> Unit,
    withToolbar: Boolean,
) : BottomSheetController(content, toolbar, withToolbar) {
    var viewParams: ViewParams? = null
        private set

    /** The catalog's params for the sheet's current content. */
    fun setViewParams(params: ViewParams) {
        viewParams = params
    }
}
