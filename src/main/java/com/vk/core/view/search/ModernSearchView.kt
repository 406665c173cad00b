package com.vk.core.view.search

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import android.util.AttributeSet
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import com.vk.im.R
import icons.ActionIcon
import io.reactivex.rxjava3.core.Observable

/**
 * The app's search field widget: screens lay their content out below it and follow it as it moves.
 */
open class ModernSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Makes the field a button: a tap runs [onClick] instead of starting a search here. */
    fun setStaticMode(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    private var staticRightIcon: ImageView? = null

    /** Shows [drawable] at the field's end while it is in static mode. */
    fun setStaticModeRightIcon(drawable: android.graphics.drawable.Drawable?) {
        staticRightIcon?.let { removeView(it) }
        staticRightIcon = ImageView(context).apply { setImageDrawable(drawable) }
        addView(staticRightIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /** Where the static mode's right icon stands on the screen (empty without one). */
    fun getRightIconRect(rect: android.graphics.Rect) {
        rect.setEmpty()
        staticRightIcon?.getGlobalVisibleRect(rect)
    }

    /** Shows [icon] at the field's end while it is in static mode. */
    fun setStaticModeRightIcon(icon: ActionIcon) {
        val view = ImageView(context).apply {
            setImageResource(icon.icon)
            contentDescription = context.getString(icon.description)
        }
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /** A change of the query: the field's text after it. */
    class QueryChange(private val text: CharSequence) {
        fun text(): CharSequence = text

        fun query(): CharSequence = text
    }

    private val queryView: EditText by lazy {
        AppCompatEditText(context).also {
            it.id = R.id.searchEditText
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private val backArrow: ImageView by lazy {
        ImageView(context).also {
            it.setImageResource(android.R.drawable.ic_menu_revert)
            it.visibility = View.GONE
            it.setOnClickListener { queryView.clearFocus() }
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        }
    }

    private var backArrowAllowedInEditMode = true

    fun setQuery(query: String) {
        queryView.setText(query)
        queryView.setSelection(query.length)
    }

    /** The field's text now, then after each change. */
    fun queryChanges(): Observable<QueryChange> = Observable.create { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                emitter.onNext(QueryChange(s?.toString().orEmpty()))
            }
        }
        emitter.onNext(QueryChange(queryView.text?.toString().orEmpty()))
        queryView.addTextChangedListener(watcher)
        emitter.setCancellable { queryView.removeTextChangedListener(watcher) }
    }

    /** Shows [icon] (a microphone when null) at the field's end; a tap runs [onClick]. */
    fun setVoiceInputAction(icon: ActionIcon?, onClick: () -> Unit) {
        val view = ImageView(context).apply {
            id = R.id.voiceSearchButton
            setImageResource(icon?.icon ?: R.drawable.vkim_ic_voice_24)
            setOnClickListener { onClick() }
        }
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /** Whether a back arrow that leaves the field shows while the query is edited. */
    fun setBackArrowAllowedInEditMode(allowed: Boolean) {
        backArrowAllowedInEditMode = allowed
    }

    /** The field's look: a search hint on the theme's field background. */
    fun applyDefaultStyle() {
        queryView.hint = context.getString(android.R.string.search_go)
        queryView.setSingleLine()
        queryView.imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    /** The search key hides the keyboard; the back arrow shows while editing when it is allowed. */
    fun applyDefaultBehavior() {
        queryView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
            }
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        queryView.setOnFocusChangeListener { _, focused ->
            backArrow.visibility = if (focused && backArrowAllowedInEditMode) View.VISIBLE else View.GONE
        }
    }

    fun setSearchBoxBackground(background: Drawable?) {
        queryView.background = background
    }

    fun setHint(@StringRes hint: Int) {
        queryView.setHint(hint)
    }

    private var rightIconVoice = false
    private var voiceAvailable = false

    /** Whether the field's end shows the microphone (when voice search is available too). */
    fun setRightIconVoice(voice: Boolean) {
        rightIconVoice = voice
        findViewById<View>(R.id.voiceSearchButton)?.visibility = if (voice && voiceAvailable) View.VISIBLE else View.GONE
    }

    fun setVoiceIsAvailable(available: Boolean) {
        voiceAvailable = available
        setRightIconVoice(rightIconVoice)
    }

    /** The back arrow runs [onBack]; the microphone runs [onVoice]. */
    fun setActionListeners(onBack: () -> Unit, onVoice: () -> Unit) {
        backArrow.setOnClickListener {
            queryView.clearFocus()
            onBack()
        }
        setVoiceInputAction(null, onVoice)
        setRightIconVoice(rightIconVoice)
    }
}
