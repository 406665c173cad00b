/*
 * Fades and slides the community toolbar as the profile list scrolls. A RecyclerView scroll
 * listener passes the current header to a HeaderParallax strategy. The strategy sets the header
 * overlay, the toolbar background and the title alpha, moves the title vertically, and refreshes
 * the content clip rectangle. setHeader attaches a header and picks the strategy; until then,
 * scrolling changes nothing. hasParallax and isLocked gate every update.
 */
package com.vk.profile.ui.community

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Rect
import android.support.annotation.Keep
import xsna.Ref
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.extensions.doOnSizeChange
import com.vk.im.R
import com.vk.profile.ui.header.ProfileHeaderView
import com.vk.profile.ui.header.cover.CoverHeaderView
import com.vk.core.util.ColorUtils as RotationUtils
import com.vk.core.drawable.TintedDrawable

class CommunityParallax(
    val toolbar: Toolbar,
    private val overlay: View?,
    private val content: View,
    private val list: RecyclerView) {
    private var header: ProfileHeaderView? = null
    var parallax: HeaderParallax? = null
        private set
    var isLocked = false

    private val colorFilters = Ref<ColorFilter>()
    private var iconColor = Color.WHITE
    private var titleColor = Color.WHITE
    private val navIcons = arrayOfNulls<TintedDrawable>(2)
    private val clipRect = Rect()

    /**
     * Turning parallax off gives the content a top margin of toolbar.bottom so it starts below the
     * toolbar. Layout is requested only when the margin changes. The field is stored before
     * updateClipBounds and resetHeaderState run, because both read it.
     */
    var hasParallax = true
        set(value) {
            val contentTopMargin = if (value) 0 else toolbar.bottom
            val lp = (content.layoutParams as ViewGroup.MarginLayoutParams)
            if (lp.topMargin != contentTopMargin) {
                lp.topMargin = contentTopMargin
                content.requestLayout()
            }
            field = value
            updateClipBounds()
            resetHeaderState()
        }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, left: Int, top: Int) {
            // The scroll deltas are never used, so resetHeaderState can call this with zeros to
            // reapply the current position.
            if (!hasParallax || isLocked) return
            header?.let { h -> parallax?.apply { applyToHeader(h) } }
        }
    }

    private var titleView: TextView? = null

    init {
        // Each icon is mutated before wrapping so tinting does not change other users of the same
        // drawable.
        val drawable = toolbar.resources.getDrawable(R.drawable.ic_back_24).mutate()
        navIcons[0] = TintedDrawable(drawable, iconColor, Color.WHITE, colorFilters)
        // Throws if the toolbar has no overflow icon.
        val overflow = toolbar.overflowIcon!!.mutate()
        navIcons[1] = TintedDrawable(overflow, iconColor, Color.WHITE, colorFilters)
        titleColor = RotationUtils.resolveColor(toolbar.context, android.R.attr.textColorPrimary)
        iconColor = RotationUtils.resolveColor(toolbar.context, R.attr.toolbarIconsColor)
        toolbar.navigationIcon = navIcons[0]
        toolbar.overflowIcon = navIcons[1]
        titleView = toolbar.findViewById(R.id.custom_action_bar_title)
        // Mutated so that setToolbarAlpha changes only this toolbar's background.
        toolbar.background = toolbar.background.mutate()
        list.addOnScrollListener(scrollListener)
        // The clip rectangle uses the content's measured size, so it is rebuilt on resize.
        list.doOnSizeChange { _, _, _ -> updateClipBounds() }
    }

    /**
     * alphaMult is a 0..1 factor; for example, 0.5 gives the overlay and title alpha 0.5 and the
     * toolbar alpha 127.
     */
    fun applyAlpha(alphaMult: Float) {
        (header?.overlay)?.apply { alpha = alphaMult }
        titleView?.apply { alpha = alphaMult }
        setToolbarAlpha((alphaMult * 255).toInt())
    }

    fun hideToolbar() {
        toolbar.visibility = View.INVISIBLE
    }

    fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }


    /**
     * -header.top is how far the header has scrolled up. Past the point where the cover bottom
     * meets the toolbar bottom, the content is clipped from toolbar.bottom so nothing draws behind
     * the toolbar. Otherwise the whole measured area stays visible.
     */
    private fun updateClipBounds() {
        val fadeView = header ?: return
        val coverView = fadeView.groupCover ?: return
        val trasholdTop = -fadeView.top
        val coverBottom = coverView.bottom - toolbar.bottom
        if (trasholdTop > coverBottom && hasParallax) {
            clipRect.top = toolbar.bottom
            clipRect.bottom = content.measuredHeight
            clipRect.right = content.measuredWidth
            clipRect.left = 0
            content.clipBounds = clipRect
        } else {
            clipRect.top = 0
            clipRect.bottom = content.measuredHeight
            clipRect.right = content.measuredWidth
            clipRect.left = 0
            content.clipBounds = clipRect
        }
    }

    /**
     * Each non-null header gets a new strategy: FadingParallax for cover headers, SnapParallax
     * otherwise. A null header keeps the previous strategy, and the hasParallax setter always
     * reruns its layout and reset work.
     */
    fun setHeader(header: ProfileHeaderView?) {
        this.header = header
        header?.let {
            parallax = if (it is CoverHeaderView) {
                FadingParallax()
            } else SnapParallax()
        }
        hasParallax = header?.hasParallax ?: false
    }

    @Keep
    fun setToolbarAlpha(a: Int) {
        val bg = toolbar.background
        bg.alpha = a
        // The overlay mirrors the 0..255 background alpha as a 0..1 float.
        overlay?.apply { alpha = a / 255F }
    }

    @Keep
    fun getToolbarBackgroundAndTitleAlpha(): Float {
        return toolbar.background.alpha / 255f
    }

    /**
     * With parallax off, the toolbar is shown fully opaque with a settled title and a hidden
     * overlay.
     */
    fun resetHeaderState() {
        if (isLocked) return
        if (hasParallax) {
            scrollListener.onScrolled(list, 0, 0)
        } else {
            header?.overlay?.apply { visibility = View.GONE }
            header?.overlay?.apply { alpha = 0f }
            titleView?.apply { alpha = 1f }
            titleView?.apply { translationY = 0f }
            setToolbarAlpha(255)
        }
    }

    interface HeaderParallax {
        fun applyToHeader(header: ProfileHeaderView)
    }

    /**
     * The overlay fades in until the cover bottom reaches the toolbar, then snaps: it is hidden
     * and the toolbar turns opaque at once. For example, with traslationFadeTop 300, translation
     * 150 gives overlay alpha 1 - 150/300 = 0.5.
     */
    inner class SnapParallax: HeaderParallax {
        override fun applyToHeader(header: ProfileHeaderView) {
            // Does nothing while the header is detached.
            header.parent ?: return
            val coverView = header.groupCover ?: return
            val translation = -header.top
            val traslationFadeTop = coverView.bottom - toolbar.bottom
            updateClipBounds()
            if (translation > traslationFadeTop) {
                header.overlay?.apply { visibility = View.GONE }
                setToolbarAlpha(255)
            } else {
                header.overlay?.apply { visibility = View.VISIBLE }
                val alpha = 1f - (traslationFadeTop - translation).toFloat() / traslationFadeTop.toFloat()
                header.overlay?.apply { this.alpha = alpha }
                setToolbarAlpha(0)
            }
            titleView?.apply { this.alpha = 1f }
            // Summing tops through two parent levels locates the profile name inside the header;
            // subtracting the scroll gives its position in the header's parent.
            val top = header.profileName.top + (header.profileName.parent as View).top + (header.profileName.parent.parent as View).top
            val titleTopRelative = top - translation
            // This is the bottom edge of a title centered in the toolbar. The title is pushed down
            // by the name's remaining distance below that line. For example, toolbar height 56,
            // title 20, bottom 80, name at 200: 38 - 80 + 200 = 158.
            val traslationFadeBottom = toolbar.height - (toolbar.height - (titleView?.height ?: 0)) / 2
            val topForToolbarTitle = Math.max(0, traslationFadeBottom - toolbar.bottom + titleTopRelative)
            titleView?.apply { translationY = topForToolbarTitle.toFloat() }
        }
    }

    /**
     * Fades over a Screen.dp(20) band that ends Screen.dp(16) plus toolbar.bottom above the info
     * frame's top. For example, if fadeBottom is 200 and the band is 40, translation 180 gives
     * alpha 0.5.
     */
    inner class FadingParallax : HeaderParallax {
        private var contentFrame: View? = null
        override fun applyToHeader(header: ProfileHeaderView) {
            header.parent ?: return
            header.groupCover ?: return
            // The frame is looked up once per strategy; setHeader creates a new strategy for each
            // header.
            if (contentFrame == null) {
                contentFrame = header.findViewById(R.id.info_content_frame)
            }
            val translation = -header.top
            val traslationFadeBottom = (contentFrame?.top?: 0) - Screen.dp(16) - toolbar.bottom
            val traslationFadeTop = traslationFadeBottom - Screen.dp(20)
            // Requiring translation > 0 keeps everything hidden while the header is unscrolled,
            // even if fadeTop is negative.
            if (translation > traslationFadeTop && translation > 0) {
                val alpha = (translation - traslationFadeTop).toFloat() / (traslationFadeBottom - traslationFadeTop).toFloat()
                val alphaMult = if (alpha > 1) 1F else alpha
                header.overlay.apply { this?.visibility = View.VISIBLE }
                header.overlay.apply { this?.alpha = alphaMult }
                titleView?.apply { this.alpha = alphaMult }
                setToolbarAlpha((alphaMult * 255).toInt())
            } else {
                header.overlay.apply { this?.visibility = View.INVISIBLE }
                header.overlay.apply { this?.alpha = 0f }
                titleView?.apply { this.alpha = 0f }
                setToolbarAlpha(0)
            }

            //apply translation to title
            val top = header.profileName.top + (header.profileName.parent as View).top + (header.profileName.parent.parent as View).top + (header.profileName.parent.parent.parent as View).top
            val titleTopRelative = top - translation
            val traslationFadeTop1 = toolbar.height - (toolbar.height - (titleView?.height ?: 0)) / 2
            val topForToolbarTitle = Math.max(0, traslationFadeTop1 - toolbar.bottom + titleTopRelative)
            titleView?.apply { translationY = topForToolbarTitle.toFloat() }
            updateClipBounds()
        }
    }
}
