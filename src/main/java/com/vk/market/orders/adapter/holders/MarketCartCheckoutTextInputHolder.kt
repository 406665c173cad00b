/*
 * Binds one editable checkout field: each bind call sets the EditText's keyboard type, line limit,
 * hint, IME action and text, and stores the callbacks for the current row. While the view is
 * attached, typed text is debounced and de-duplicated before it reaches the stored text listener.
 * The subscription is cleared on detach, so a recycled row keeps no stream alive. The stored focus
 * listener hears about focus changes only when focus is lost.
 */
package com.vk.market.orders.adapter.holders

import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import com.vk.core.extensions.ensureSubscribedTo
import com.vk.im.R
import common.ColorSpan
import io.reactivex.rxjava3.disposables.CompositeDisposable
import xsna.MarketCartCheckoutNodeHolder
import com.jakewharton.rxbinding4.widget.textChangeEvents
import java.util.concurrent.TimeUnit

/**
 * A text field row in the market cart checkout form.
 */
class MarketCartCheckoutTextInputHolder(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int = R.layout.market_checkout_text_input,
) : MarketCartCheckoutNodeHolder(parent, layoutRes) {

    /**
     * Input style of the field.
     */
    enum class Style {
        /**
         * A single-line text field.
         */
        TEXT,

        /**
         * A multiline text field.
         */
        TEXT_AREA,

        /**
         * A text field to enter a number.
         */
        NUMBER,

        /**
         * A text field to enter a phone number.
         */
        PHONE
    }

    /**
     * Holds the text-stream subscription; clear() on detach disposes it and leaves the container
     * reusable for the next attach.
     */
    private val disposables = CompositeDisposable()
    private val editText = itemView.findViewById<EditText>(R.id.text_input)
    /**
     * Replaced on every bind and read only when a debounced value is emitted, so text typed before
     * a rebind goes to the listener bound most recently.
     */
    private var textChangeListener: ((String) -> Unit)? = null
    /**
     * Null until the first bind, so the first bind always applies a style.
     */
    private var style: Style? = null
    private val requiredMarker = SpannableString(" *")

    init {
        requiredMarker.setSpan(ColorSpan(R.color.requiredMarkerColor), 0, requiredMarker.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override val inputView: View
        get() = editText

    private var focusChangeListener: ((Boolean) -> Unit)? = null

    init {
        // Only loss of focus is reported, so the listener is always invoked with false.
        inputView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                focusChangeListener?.invoke(hasFocus)
            }
        }

        inputView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View?) {
                // Emits 200 ms after typing pauses, skips the value present at subscription and
                // drops a value equal to the previous one. Debounce with a time unit and no
                // scheduler emits on RxJava's computation scheduler, so forwardText runs off the
                // main thread.
                editText.textChangeEvents()
                    .skipInitialValue()
                    .map { it.text.toString() }
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .subscribe(::forwardText)
                    .ensureSubscribedTo(disposables)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                disposables.clear()
            }
        })
    }

    fun bind(
        label: CharSequence?,
        textChangeListener: ((String) -> Unit)?,
        text: CharSequence?,
        hint: CharSequence?,
        error: CharSequence?,
        inputMarker: CharSequence?,
        required: Boolean,
        style: Style,
        lastInGroup: Boolean,
        lastInput: Boolean,
        focusChangeListener: ((Boolean) -> Unit)?
    ) {
        super.bind(label, error, inputMarker, required, lastInGroup)

        // Input type and line limits are reapplied only when the style changes, so rebinding a row
        // of the same style leaves the EditText configuration untouched.
        if (this.style != style) {
            this.style = style
            when (style) {
                Style.TEXT -> {
                    editText.setSingleLine(true)
                    editText.setMaxLines(1)
                    editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                }
                Style.TEXT_AREA -> {
                    editText.setSingleLine(false)
                    editText.setMaxLines(7)
                    editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                }
                Style.NUMBER -> {
                    editText.setSingleLine(true)
                    editText.setMaxLines(1)
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER)
                }
                Style.PHONE -> {
                    editText.setSingleLine(true)
                    editText.setMaxLines(1)
                    editText.setInputType(InputType.TYPE_CLASS_PHONE)
                }
            }
        }
        if (!sameText(hint, editText.getHint())) {
            editText.setHint(hint)
        }

        // Single-line styles get Done on the last input and Next elsewhere; a text area keeps
        // whatever IME options it already has.
        if (style != Style.TEXT_AREA) {
            editText.setImeOptions(if (lastInput) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT)
        }

        this.textChangeListener = textChangeListener
        this.focusChangeListener = focusChangeListener
        // Text is replaced only when its content differs, so a rebind while the user types does
        // not move the cursor. setText also emits a change event, which after the debounce may
        // reach the listener unless it equals the last forwarded value.
        if (!sameText(text, editText.getText())) {
            editText.setText(text)
            // Puts the cursor at the end of the new text, for example position 3 for "abc", and at
            // 0 when the text is null.
            editText.setSelection(if (text != null) text.length else 0)
        }
    }

    private fun forwardText(text: String) {
        textChangeListener?.invoke(text.toString())
    }

    /**
     * Compares by string content, so spans are ignored and null equals empty: sameText(null, "")
     * is true.
     */
    private fun sameText(text1: CharSequence?, text2: CharSequence?): Boolean {
        val text1String = text1?.toString() ?: ""
        val text2String = text2?.toString() ?: ""
        return text1String == text2String
    }
}
