package xsna

import android.content.Context
import android.util.AttributeSet
import com.vk.toggle.FeaturesHelper

/**
 * A view that holds one of its two implementations, chosen once when it is created: the default one
 * made by createDefaultView, or the alternative one made by createAlternativeView while the avatar
 * preview toggle is on (as common.DelegatingViewContainer chooses its framed avatar). Subclasses
 * forward their calls to [delegate].
 */
abstract class DelegatingViewContainer<T : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : DelegateViewContainer<T>(context, attrs, defStyleAttr) {

    abstract fun createDefaultView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    abstract fun createAlternativeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): T

    override fun isPrimaryDelegateEnabled(): Boolean = !FeaturesHelper.isAvatarPreviewToggleEnabled()

    override fun createPrimaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createDefaultView(context, attributeSet, defStyleAttr)

    override fun createSecondaryDelegate(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): T =
        createAlternativeView(context, attributeSet, defStyleAttr)
}
