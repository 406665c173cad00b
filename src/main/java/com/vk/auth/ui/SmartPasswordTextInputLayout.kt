/*
 * Hosts a password EditText inside a TextInputLayout and shows the password-visibility toggle only
 * while that field has focus. The superclass keeps its toggle view and toggle handler private, so
 * they are found by reflection and cached by ensureToggleView, which every visibility and toggle
 * path calls first. When reflection finds nothing, the toggle feature itself is turned on or off
 * instead. Listeners registered here hear about toggle clicks made by the user, not about
 * setPasswordVisible calls.
 */
package com.vk.auth.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputLayout
import com.vk.auth.utils.ColorUtils
import java.lang.reflect.Method

/**
 * The superclass is built with the caller's context wrapped in a fixed theme overlay, so its
 * styled attributes resolve against that style.
 */
class SmartPasswordTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputLayout(ContextThemeWrapper(context, R.style.TextInputLayoutWithoutSelectableItemBG), attrs, defStyleAttr) {

    /**
     * Both stay null until reflection succeeds, and ensureToggleView retries the lookup on each
     * call while either one is null.
     */
    private var toggleView: View? = null
    private var toggleMethod: Method? = null
    /**
     * Because this is a set, adding the same listener twice notifies it only once, and iteration
     * follows insertion order.
     */
    private val clickListeners = mutableSetOf<View.OnClickListener>()

    init {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.SmartPasswordTextInputLayout, defStyleAttr, 0
        )

        val editTextId: Int
        val editTextHint: String?
        val editTextBackground: Drawable?
        val layoutResId: Int

        try {
            // Absent attributes fall back to R.id.password and the default layout, and the array
            // is recycled even if a read throws.
            editTextId = ta.getResourceId(R.styleable.SmartPasswordTextInputLayout_edit_text_id, R.id.password)
            editTextHint = ta.getString(R.styleable.SmartPasswordTextInputLayout_edit_text_hint)
            editTextBackground = ta.getDrawable(R.styleable.SmartPasswordTextInputLayout_edit_text_background)
            layoutResId = ta.getResourceId(R.styleable.SmartPasswordTextInputLayout_edit_text_layout, R.layout.auth_password_edittext)
        } finally {
            ta.recycle()
        }

        // It is inflated without attaching so its layout params come from this parent, then added
        // below, where TextInputLayout takes it as its edit text.
        val editText = LayoutInflater.from(context).inflate(layoutResId, this, false) as EditText
        editText.id = editTextId
        editText.hint = editTextHint
        if (editTextBackground != null) {
            editText.background = editTextBackground
        }

        setPasswordVisibilityToggleTintList(ColorStateList.valueOf(
            ColorUtils.Companion.resolveColor(context, R.attr.icon_outline_secondary)
        ))

        addView(editText)
        // The hint is set on the EditText, so the floating hint is switched off, and the toggle
        // starts hidden until focus arrives.
        isHintEnabled = false
        isPasswordVisibilityToggleEnabled = true
        setToggleVisible(false)

        // This replaces any focus listener from the inflated layout: gaining focus shows the
        // toggle and losing it hides it.
        editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            setToggleVisible(hasFocus)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ensureToggleView()
        val visible = if (toggleView != null) {
            toggleView?.visibility == VISIBLE
        } else {
            // Without a reflected toggle view, visibility falls back to whether the end icon shows.
            isEndIconVisible
        }
        // Visibility is read before measuring and reapplied afterwards, so the focus-driven state
        // holds whatever the superclass sets while measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setToggleVisible(visible)
    }

    fun addOnToggleClickListener(clickListener: OnClickListener) {
        clickListeners += clickListener
    }

    fun removeOnToggleClickListener(clickListener: OnClickListener) {
        clickListeners -= clickListener
    }

    fun setPasswordVisible(passwordVisible: Boolean) {
        ensureToggleView()
        // Changes visibility from code without notifying toggle listeners, and does nothing if the
        // handler was not found.
        performToggle(passwordVisible, notify = false)
    }

    private fun performToggle(passwordVisible: Boolean, notify: Boolean) {
        // The handler is invoked on this instance with the requested flag, and listeners receive
        // the toggle view, which may be null.
        toggleMethod?.invoke(this, passwordVisible)
        if (notify) {
            for (clickListener in clickListeners) {
                clickListener.onClick(toggleView)
            }
        }
    }

    // The toggle view and its handler are private in the superclass, so they are found by reflection.
    private fun ensureToggleView() {
        if (toggleView == null || toggleMethod == null) {
            // Two field names are tried, and lookupToggleView returns early once one has matched,
            // so the first hit is kept.
            lookupToggleView("mPasswordToggleView")
            lookupToggleView("passwordToggleView")
            lookupToggleMethod("passwordVisibilityToggleRequested")
            val v = toggleView
            // The click handler is replaced only when both pieces were found, which routes user
            // clicks through performToggle with notification.
            if (toggleMethod != null && v != null) {
                v.setOnClickListener {
                    performToggle(
                        false,
                        notify = true
                    )
                }
            }
        }
    }

    private fun setToggleVisible(visible: Boolean) {
        ensureToggleView()
        val toggleView = this.toggleView
        if (toggleView != null) {
            toggleView?.visibility = if (visible) VISIBLE else GONE
        } else {
            // Without the view, the whole toggle feature is enabled or disabled instead.
            isPasswordVisibilityToggleEnabled = visible
        }
    }

    private fun lookupToggleView(name: String) {
        try {
            if (toggleView != null) return
            // A missing or inaccessible member throws into the empty catch, which leaves
            // toggleView null.
            toggleView = javaClass.superclass?.getDeclaredField(name)?.run {
                isAccessible = true
                get(this@SmartPasswordTextInputLayout) as? View?
            }
        } catch (ignore: Exception) {
        }
    }

    private fun lookupToggleMethod(name: String) {
        try {
            if (toggleMethod != null) return
            toggleMethod = javaClass.superclass?.getDeclaredMethod(name, Boolean::class.java)
            toggleMethod?.isAccessible = true
        } catch (ignore: Exception) {
        }
    }
}
