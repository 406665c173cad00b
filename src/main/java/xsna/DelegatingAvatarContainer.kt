package xsna

import android.content.Context
import android.util.AttributeSet
import com.vk.toggle.FeaturesHelper

/**
 * An avatar that holds one of its two views: the primary one made by createPrimaryView, or the
 * secondary one made by createSecondaryView while the avatar preview toggle is on (as the other
 * delegating containers choose). Subclasses forward their calls to [delegate].
 */
abstract class DelegatingAvatarContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : DelegateViewContainer<T>(context, attrs, defStyleAttr) {

    abstract fun createPrimaryView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    abstract fun createSecondaryView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    override fun isPrimaryDelegateEnabled(): Boolean = !FeaturesHelper.isAvatarPreviewToggleEnabled()

    override fun createPrimaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createPrimaryView(context, attributeSet, defStyleAttr)

    override fun createSecondaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createSecondaryView(context, attributeSet, defStyleAttr)
}
