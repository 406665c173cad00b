package com.vk.core.view.search

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.vk.core.util.Screen
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * A search field: its text field, and an action button beside it (a voice or filter button) that
 * a screen may hide.
 */
class VkSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val editView: EditText = AppCompatEditText(context).apply {
        id = R.id.searchEditText
        hint = context.getString(android.R.string.search_go)
    }
    private val actionButton = ImageView(context).apply { id = R.id.voiceSearchButton }

    /** The field's margin from its own edge, and from the screen's side while it is collapsed. */
    val selfMargin: Int = Screen.dp(8)
    val sideMargin: Int = Screen.dp(20)

    init {
        addView(editView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
    }

    fun setActionButtonVisible(visible: Boolean) {
        actionButton.visibility = if (visible) VISIBLE else GONE
    }

    /** A change of the query: the text of the field after it. */
    class QueryChange(val text: CharSequence) {
        fun queryText(): CharSequence = text

        /** [queryText] under the name some screens give it. */
        fun text(): CharSequence = text
    }

    private val backButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        visibility = GONE
    }

    /**
     * The field's text changes, each after the text has rested for debounceMs, on the main thread.
     */
    fun observeQueryChanges(debounceMs: Long): Observable<QueryChange> =
        Observable.create<QueryChange> { emitter ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    emitter.onNext(QueryChange(s?.toString() ?: ""))
                }
            }
            editView.addTextChangedListener(watcher)
            emitter.setCancellable { editView.removeTextChangedListener(watcher) }
        }.debounce(debounceMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())

    /** Shows the back button before the field; a tap on it runs the listener. */
    fun setOnBackClickListener(listener: () -> Unit) {
        if (backButton.parent == null) {
            addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.START))
        }
        backButton.visibility = VISIBLE
        backButton.setOnClickListener { listener() }
    }

    /** The action button offers voice input. */
    fun setVoiceInputEnabled(enabled: Boolean) {
        setActionButtonVisible(enabled)
    }

    /** [setVoiceInputEnabled] under the name some screens give it. */
    fun setVoiceSearchEnabled(enabled: Boolean) {
        setVoiceInputEnabled(enabled)
    }

    /** [setInnerPaddings] under the name some screens give it. */
    fun setInputPaddings(padding: Int) {
        setInnerPaddings(padding)
    }

    fun setHint(hint: Int) {
        editView.setHint(hint)
    }

    /** Focuses the field after delayMs, once the screen has settled. */
    fun focusWithDelay(delayMs: Long) {
        postDelayed({ editView.requestFocus() }, delayMs)
    }

    /** The padding inside the field, on each side. */
    fun setInnerPaddings(padding: Int) {
        editView.setPadding(padding, padding, padding, padding)
    }

    /** Sets the view's own margins; a side that is not given keeps its margin. */
    fun setMargins(leftMargin: Int? = null, rightMargin: Int? = null) {
        val params = layoutParams as? MarginLayoutParams ?: return
        leftMargin?.let { params.leftMargin = it }
        rightMargin?.let { params.rightMargin = it }
        layoutParams = params
    }

    /** The field is active while the search it opens is shown. */
    fun setActive(active: Boolean) {
        isActivated = active
    }

    /** Like [setActive], with the field fading back in. */
    fun updateMargins(right: Int) = setMargins(rightMargin = right)

    fun setSearchActive(active: Boolean) = setActive(active)

    fun setSearchExpanded(expanded: Boolean) = animateActive(expanded)

    fun animateActive(active: Boolean) {
        setActive(active)
        editView.alpha = 0f
        editView.animate().alpha(1f).setDuration(200L).start()
    }

    /** [observeQueryChanges] under the name some screens give it. */
    fun queryChanges(debounceMs: Long): Observable<QueryChange> = observeQueryChanges(debounceMs)

    /** Empties the field. */
    fun clearQuery() {
        editView.setText("")
    }

    /** Takes the keyboard away from the field. */
    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        imm?.hideSoftInputFromWindow(editView.windowToken, 0)
        editView.clearFocus()
    }

    /** Leaves the field without focus (and, when animate is false, at once). */
    fun collapse(animate: Boolean) {
        editView.clearFocus()
        if (!animate) editView.alpha = 1f
    }

    /** A second action beside the field (a filter button): its icon and description. */
    private val secondaryActionButton = ImageView(context).apply {
        id = R.id.search_secondary_action
        visibility = GONE
    }

    fun setSecondaryActionIcon(icon: xsna.SearchActionIcon) {
        if (secondaryActionButton.parent == null) {
            addView(secondaryActionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL))
        }
        secondaryActionButton.setImageResource(icon.drawable)
        secondaryActionButton.contentDescription = context.getString(icon.description)
        secondaryActionButton.visibility = VISIBLE
    }

    fun setSecondaryActionListener(listener: () -> Unit) {
        secondaryActionButton.setOnClickListener { listener() }
    }

    /** Shows or hides the second action, and marks it when what it sets is in force. */
    fun setSecondaryActionState(visible: Boolean, highlighted: Boolean) {
        secondaryActionButton.visibility = if (visible) VISIBLE else GONE
        secondaryActionButton.isSelected = highlighted
    }

    fun isSecondaryActionHighlighted(): Boolean = secondaryActionButton.isSelected
}
