/*
 * Records, for each view, which theme attributes or resources drive its text color, background,
 * image drawable or color filter, storing them as a SparseIntArray in a view tag. Later it
 * resolves them again against a themed context to restyle the view. Entries come either from
 * parsed layout attributes or from the set*Attr calls, so one of these must run before applyTheme
 * can change anything through the tag. applyTheme also lets Themeable views and RecyclerView item
 * decorations refresh themselves, and it rebinds RecyclerView adapters. PorterDuff modes are
 * stored as integers through PorterDuff methods reached by reflection.
 */
package com.vk.core.ui.themes

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.drawable.TintedDrawable
import com.vk.core.util.ColorUtils

class ThemeBinder {

    // Hidden PorterDuff helpers, looked up by reflection
    private val modeToIntMethod by lazy { PorterDuff::class.java.getMethod("modeToInt", PorterDuff.Mode::class.java) }

    /**
     * Lazy, so the reflective lookup runs on first use. That first use happens inside the callers'
     * try blocks, so a failed lookup ends in their fallbacks.
     */
    private val intToModeMethod by lazy { PorterDuff::class.java.getMethod("intToMode", Int::class.java) }

    /**
     * Returns early if a tag already exists, so entries stored earlier are not replaced. The tag
     * is set only when at least one entry was parsed, so views with no theme references stay
     * untagged and applyTheme skips their properties.
     */
    fun storeThemeAttributes(view: View, attrs: AttributeSet) {
        if (hasThemeTag(view)) {
            return
        }

        val array = parseThemeAttributes(attrs)
        if (array.size() > 0) {
            view.setTag(themeTagKey, array)
        }

    }

    fun setTextColorAttr(view: View, attr: Int) {
        storeProp(view, attr, ThemeBinder.PROP.TEXT_COLOR)
    }

    fun setBackgroundAttr(view: View, attr: Int) {
        storeProp(view, attr, ThemeBinder.PROP.BACKGROUND)
    }

    fun setImageDrawableAttr(view: ImageView, attr: Int) {
        storeProp(view, attr, ThemeBinder.PROP.IMAGE_DRAWABLE)
    }

    fun setBackgroundDrawableAttr(view: View, attr: Int) {
        storeProp(view, attr, ThemeBinder.PROP.BACKGROUND_DRAWABLE)
    }

    /**
     * Stores two entries, the color attribute and the mode as an integer. applyTheme reads them
     * back together in the IMAGE_COLOR_FILTER branch.
     */
    fun setImageColorFilterAttr(view: ImageView, attr: Int, mode: PorterDuff.Mode) {
        storeProp(view, attr, ThemeBinder.PROP.IMAGE_COLOR_FILTER)
        storeProp(view, modeToIntValue(mode), ThemeBinder.PROP.IMAGE_COLOR_FILTER_MODE)
    }

    /**
     * Themeable views and RecyclerViews are refreshed before the tag check, so they update even
     * without stored entries.
     */
    fun applyTheme(view: View, themedContext: Context) {
        if (view is Themeable) {
            view.updateTheme()
        }
        refreshItemDecorations(view)
        if (!hasThemeTag(view)) {
            return
        }
        val array = getThemeTagArray(view)
        for (i in 0 until array.size()) {
            val keyAt = array.keyAt(i)
            val valueAt = array.valueAt(i)

            // Color is resolved for every entry, but only the color branches use it. The
            // IMAGE_COLOR_FILTER_MODE entry falls into the empty else branch and is read only from
            // the IMAGE_COLOR_FILTER branch.
            val color = ColorUtils.resolveColor(themedContext, valueAt)
            val prop = ThemeBinder.PROP.Companion.findByKey(keyAt)
            when (prop) {
                // Precondition: only TextViews may carry a TEXT_COLOR entry, because any other
                // view fails the cast.
                ThemeBinder.PROP.TEXT_COLOR -> (view as TextView).setTextColor(color)
                ThemeBinder.PROP.BACKGROUND -> view.setBackgroundColor(color)
                ThemeBinder.PROP.BACKGROUND_RES -> view.setBackground(ContextCompat.getDrawable(themedContext, valueAt))
                ThemeBinder.PROP.IMAGE_DRAWABLE -> {
                    val imageView = view as ImageView
                    imageView.setImageDrawable(TintedDrawable(
                            imageView.drawable,
                            color
                    ))
                }
                ThemeBinder.PROP.BACKGROUND_DRAWABLE -> view.setBackground(
                        TintedDrawable(view.background, color))
                ThemeBinder.PROP.IMAGE_COLOR_FILTER -> {
                    val imageView = view as ImageView
                    val mode = intToModeValue(getPropValue(view, ThemeBinder.PROP.IMAGE_COLOR_FILTER_MODE))
                    // The existing filter is cleared before the new one is set, so the new color
                    // and mode replace the old ones.
                    imageView.clearColorFilter()
                    imageView.setColorFilter(color, mode)
                }
                ThemeBinder.PROP.IMAGE_TINT -> {
                    val imageView = view as ImageView
                    imageView.clearColorFilter()
                    imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
                else -> {
                }
            }
        }
    }

    private fun refreshItemDecorations(view: View) {
        if (view !is RecyclerView) {
            return
        }
        relayoutRecycler(view)
        val itemDecorationCount = view.itemDecorationCount
        // Any Themeable decoration sets the flag, so invalidateItemDecorations runs at most once
        // per call.
        var updated = 0
        for (i in 0 until itemDecorationCount) {
            val decoration = view.getItemDecorationAt(i)
            if (decoration is Themeable) {
                decoration.updateTheme()
                updated = 1
            }
        }
        if (updated != 0) {
            view.invalidateItemDecorations()
        }
    }

    // Re-sets the adapter so items are rebound, keeping the scroll position
    private fun relayoutRecycler(view: RecyclerView) {
        val adapter = view.adapter
        val layoutManager = view.layoutManager
        val isLinear = layoutManager is LinearLayoutManager
        var position = 0
        val offset: Int
        // For a linear layout manager, both the first visible position and the top pixel offset of
        // child 0 are saved. For example, position 12 with top -40 is restored to that exact
        // place. Other layout managers get no restore.
        if (isLinear) {
            position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val firstChild = layoutManager.getChildAt(0)
            offset = firstChild?.top ?: 0
        } else {
            offset = 0
        }
        // Clearing and then reattaching the same adapter makes the RecyclerView drop its current
        // item views and bind new ones.
        view.adapter = null
        view.adapter = adapter
        if (isLinear) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offset)
        }
    }

    /**
     * Reuses the existing tag array so earlier entries are kept. SparseIntArray.append overwrites
     * the value when the same prop is stored again.
     */
    private fun storeProp(view: View, attr: Int, prop: ThemeBinder.PROP) {
        val array = getOrCreateTagArray(view)
        array.append(prop.key, attr)
        view.setTag(themeTagKey, array)
    }

    /**
     * For background, a theme attribute takes precedence. The drawable resource is recorded only
     * when the value is not a theme attribute.
     */
    private fun parseThemeAttributes(set: AttributeSet): SparseIntArray {
        val array = SparseIntArray()

        var attrRef = readThemeAttrRef(set, "textColor")
        if (ThemeAttrs.isThemeAttr(attrRef)) {
            array.append(ThemeBinder.PROP.TEXT_COLOR.key, attrRef)
        }

        attrRef = readThemeAttrRef(set, "background")
        if (ThemeAttrs.isThemeAttr(attrRef)) {
            array.append(ThemeBinder.PROP.BACKGROUND.key, attrRef)
        } else {
            val drawableRes = readDrawableRef(set, "background")
            if (drawableRes > 0) {
                array.append(ThemeBinder.PROP.BACKGROUND_RES.key, drawableRes)
            }
        }

        attrRef = readThemeAttrRef(set, "tint")
        if (ThemeAttrs.isThemeAttr(attrRef)) {
            array.append(ThemeBinder.PROP.IMAGE_TINT.key, attrRef)
        }

        return array
    }

    // Compiled layouts store theme attribute references as "?<id>"
    private fun readThemeAttrRef(set: AttributeSet, attrName: String): Int {
        // For example, "?123" yields 123. Any value not starting with "?", or a missing value,
        // yields 0.
        val attributeValue = set.getAttributeValue("http://schemas.android.com/apk/res/android", attrName)
        return if (attributeValue != null && attributeValue.startsWith("?")) {
            attributeValue.replace("?", "").toInt()
        } else {
            0
        }

    }

    // Compiled layouts store resource references as "@<id>"
    private fun readDrawableRef(set: AttributeSet, attrName: String): Int {
        // For example, "@123" yields 123. Otherwise it yields 0, and parseThemeAttributes stores
        // only positive results.
        val attributeValue = set.getAttributeValue("http://schemas.android.com/apk/res/android", attrName)
        return if (attributeValue != null && attributeValue.startsWith("@")) {
            attributeValue.replace("@", "").toInt()
        } else {
            0
        }
    }

    /**
     * Falls back to 0 if the reflective call fails.
     */
    private fun modeToIntValue(mode: PorterDuff.Mode): Int {
        try {
            return modeToIntMethod.invoke(null, mode) as Int
        } catch (e: Exception) {
        }

        return 0
    }

    /**
     * Falls back to SRC_ATOP if the reflective call fails.
     */
    private fun intToModeValue(attr: Int): PorterDuff.Mode {
        try {
            return intToModeMethod.invoke(null, attr) as PorterDuff.Mode
        } catch (e: Exception) {
        }

        return PorterDuff.Mode.SRC_ATOP
    }

    private fun hasThemeTag(view: View): Boolean {
        return view.getTag(themeTagKey) != null
    }

    private fun getThemeTagArray(view: View): SparseIntArray {
        return view.getTag(themeTagKey) as SparseIntArray
    }

    /**
     * SparseIntArray.get returns 0 when the key is absent, so a missing mode entry is passed on as
     * 0.
     */
    private fun getPropValue(view: View, prop: ThemeBinder.PROP): Int {
        return (view.getTag(themeTagKey) as SparseIntArray).get(prop.key)
    }

    /**
     * A new array is not attached to the view until storeProp sets the tag.
     */
    private fun getOrCreateTagArray(view: View): SparseIntArray {
        return if (hasThemeTag(view)) {
            getThemeTagArray(view)
        } else SparseIntArray()
    }

    companion object {

        private val themeTagKey = R.id.theme_tag_key
    }

    /**
     * Keys are the integers stored in the tag array. findByKey uses first, which throws
     * NoSuchElementException for a key no constant has.
     */
    private enum class PROP constructor(val key: Int) {
        TEXT_COLOR(0),
        BACKGROUND(1),
        IMAGE_DRAWABLE(2),
        BACKGROUND_RES(3),
        BACKGROUND_DRAWABLE(4),
        IMAGE_COLOR_FILTER(5),
        IMAGE_COLOR_FILTER_MODE(6),
        IMAGE_TINT(7);

        companion object {

            fun findByKey(key: Int): ThemeBinder.PROP {
                return values().first { it.key == key }
            }
        }
    }
}
