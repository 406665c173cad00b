package xsna

import android.content.Context
import android.util.AttributeSet
import com.vk.toggle.FeaturesHelper

/**
 * A frame that holds the primary delegate unless the avatar preview toggle is on, else the
 * secondary one.
 */
abstract class DelegateContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : DelegateViewContainer<T>(context, attrs, defStyleAttr) {

    override fun isPrimaryDelegateEnabled(): Boolean = !FeaturesHelper.isAvatarPreviewToggleEnabled()
}
