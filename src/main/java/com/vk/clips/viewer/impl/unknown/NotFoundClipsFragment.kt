/*
 * Shows a "clips not found" screen with a themed toolbar and an optional button that leads to the
 * clips feed. Navigator callers open it through Builder, which stores a Type in the arguments
 * bundle. The ThemedScreen, ColoredScreen and StyledScreen overrides feed fixed color resources to
 * the host's styling. The placeholder's background and gradient end come from getPrimaryColorRes
 * and getSecondaryColorRes. onCreateView inflates through a wrapper bound to the current theme,
 * installs the toolbar as the activity's action bar, and tints the back arrow from a theme
 * attribute.
 */
package com.vk.clips.viewer.impl.unknown

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.core.extensions.setOnClick
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.ThemeUtils
import com.vk.navigation.Navigator
import xsna.ColoredScreen
import xsna.ContextColors
import xsna.PlaceholderParams
import xsna.R
import xsna.StyledScreen
import xsna.ThemedContextWrapper
import xsna.ThemedScreen
import xsna.clipsComponent
import xsna.getDrawableCompat

class NotFoundClipsFragment : FragmentImpl(), ThemedScreen, ColoredScreen, StyledScreen {

    /**
     * Parcelled by ordinal alone, so reordering or inserting constants changes what previously
     * written parcels decode to.
     */
    enum class Type : Parcelable {
        UNKNOWN,
        PROFILE,
        MUSIC,
        HASHTAG,
        MASK,
        COMPILATION;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(ordinal)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Type> = object : Parcelable.Creator<Type> {

                override fun createFromParcel(source: Parcel): Type {
                    // An ordinal outside values() throws ArrayIndexOutOfBoundsException; for
                    // example, 6 fails because only six constants exist (indices 0 to 5).
                    return values()[source.readInt()]
                }

                override fun newArray(size: Int): Array<Type?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Each Builder puts its type into the Navigator args under KEY_TYPE.
     */
    class Builder(type: Type) : Navigator(NotFoundClipsFragment::class.java) {

        init {
            args.putParcelable(KEY_TYPE, type)
        }
    }

    companion object {
        private const val KEY_TYPE = "NotFoundClips.params"
    }

    override fun getIconColor(): Int {
        return ContextColors.getColor(requireContext(), R.color.black)
    }

    override fun getTitleColor(): Int {
        return ContextColors.getColor(requireContext(), R.color.black)
    }

    override fun getTintColorStateList(): ColorStateList {
        return ContextColors.getColorStateList(requireContext(), R.color.dynamic_primary_btn_tint)
    }

    @ColorRes
    open fun getPrimaryColorRes() = R.color.gradient_light

    @ColorRes
    open fun getSecondaryColorRes() = R.color.black

    /**
     * Background and gradient end go through the two color getters, so they follow any change made
     * there; text and button colors are fixed resources.
     */
    override fun getPlaceholderParams(): PlaceholderParams.Builder {
        return PlaceholderParams.Builder(
            titleTextColor = R.color.stub_title_common,
            descriptionTextColor = R.color.stub_description_common,
            bgColor = getPrimaryColorRes(),
            gradientEndColor = getSecondaryColorRes(),
            primaryButtonTextColor = R.color.stub_title_common,
            primaryButtonBgTint = R.color.stub_content_common,
            primaryButtonStrokeColor = R.color.stub_content_common
        )
    }

    override fun getStatusBarColor(): Int {
        return ContextColors.getColor(requireContext(), R.color.stub_title_common)
    }

    override fun isToolbarShadowVisible(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating through ThemedContextWrapper resolves the layout's attributes against
        // ThemeUtils.currentTheme() rather than the fragment's own context theme.
        val colorInflater = LayoutInflater.from(ThemedContextWrapper(requireContext(), ThemeUtils.currentTheme()))
        val containerView = colorInflater.inflate(R.layout.fragment_clips_not_found, container, false)
        val toolbar = containerView.findViewById<Toolbar>(R.id.toolbar).apply {
            // The empty title keeps the toolbar from showing the activity label once it becomes
            // the action bar.
            title = ""
        }
        // When the host is not an AppCompatActivity, every later step that uses it is skipped,
        // leaving the toolbar unattached and without a back arrow.
        val containerActivity = activity as? AppCompatActivity
        containerActivity?.setSupportActionBar(toolbar)
        val drawable = containerActivity?.getDrawableCompat(R.drawable.ic_arrow_back_24)?.apply {
            // BlendModeColorFilter exists only from API 29 (Q), so older devices fall back to the
            // PorterDuff overload; both apply the same SRC_IN tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setColorFilter(BlendModeColorFilter(ThemeHelper.resolveColor(R.attr.icon_outline_primary), BlendMode.SRC_IN))
            } else {
                setColorFilter(ThemeHelper.resolveColor(R.attr.icon_outline_primary), PorterDuff.Mode.SRC_IN)
            }
        }
        // This runs after setSupportActionBar, so supportActionBar here refers to the toolbar
        // inflated above.
        containerActivity?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(drawable)
        }
        containerView.findViewById<View>(R.id.goToFeedButton).apply {
            // The button is hidden when the feed is disabled in config, though its click handler
            // is still attached.
            isVisible = clipsComponent().config().isFeedEnabled()
            setOnClick {
                clipsComponent().router().openFeed(it.context, ClipFeedTab.TopVideo::class)
                // The feed is opened from the button's context before finish() closes this screen.
                finish()
            }
        }
        return containerView
    }
}
