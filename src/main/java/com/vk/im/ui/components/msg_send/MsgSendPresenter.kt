/*
 * Tracks which of the bar's own panels, if any, stands in for the system keyboard, and reports
 * every change to the KeyboardPanel.Listener set from outside; the presenter draws nothing itself.
 * panel is null while the system keyboard or no input shows. showPanel hides the soft input and
 * any earlier panel first, so onHidden for the old panel comes before onShown for the new one. A
 * pause remembers the panel and the next resume shows it again with force set.
 */
package com.vk.im.ui.components.msg_send

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.vk.im.ui.views.RichEditText
import xsna.KeyboardPanel

/**
 * Which input the send bar shows: the system keyboard, or one of its own panels (emoji or
 * stickers) in the keyboard's place; and whether messages are on their way.
 */
class MsgSendPresenter(
    private val activity: Activity,
    private val view: View?,
    private val editText: RichEditText,
    private val attachButton: ImageView,
    private var listener: MsgSendContract.Listener?
) {
    private var panel: KeyboardPanel? = null
    private var pausedPanel: KeyboardPanel? = null
    private var keyboardListener: KeyboardPanel.Listener? = null
    private var sendingCount = 0

    /**
     * Looked up from the activity on each use rather than held.
     */
    private val inputManager: InputMethodManager
        get() = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun setKeyboardListener(listener: KeyboardPanel.Listener) {
        keyboardListener = listener
    }

    fun isKeyboardShown(): Boolean = panel != null

    fun isEmojiShown(): Boolean = panel == KeyboardPanel.EMOJI

    fun isStickersPanel(packType: KeyboardPanel?): Boolean = packType == KeyboardPanel.STICKERS

    fun toggleKeyboard() = toggle(KeyboardPanel.EMOJI)

    fun toggleStickers() = toggle(KeyboardPanel.STICKERS)

    private fun toggle(target: KeyboardPanel) {
        // Toggling the shown panel hides it, and any other target replaces it; e.g. STICKERS while
        // EMOJI shows gives onHidden(EMOJI), then onShown(false, STICKERS).
        if (panel == target) hidePanel() else showPanel(target, false)
    }

    private fun showPanel(target: KeyboardPanel, force: Boolean) {
        hidePanel()
        inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
        panel = target
        keyboardListener?.onShown(force, target)
    }

    private fun hidePanel(): Boolean {
        // Returns false, with no listener call, when no panel was shown.
        val shown = panel ?: return false
        panel = null
        keyboardListener?.onHidden(shown)
        return true
    }

    /** A tap on the field brings the system keyboard back in place of a panel. */
    fun onInputClick() {
        hidePanel()
    }

    fun onAttachClick() {
        hideKeyboard()
    }

    fun setEnabled(enabled: Boolean) {
        editText.isEnabled = enabled
        attachButton.isEnabled = enabled
        if (!enabled) hideKeyboard()
    }

    fun setCount(count: Int) {
        sendingCount = count
    }

    /**
     * sendingCount comes only from setCount; any positive count means sending.
     */
    fun isSending(): Boolean = sendingCount > 0

    fun resetPanels() {
        hidePanel()
    }

    fun showKeyboard(hasVoice: Boolean) {
        editText.requestFocus()
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the panel and the system keyboard; true when one of them was shown. */
    fun hideKeyboard(): Boolean {
        val hadPanel = hidePanel()
        // The field's window token is null while the field is detached, so the root view's is
        // tried; with neither, the system keyboard is left as it is.
        val token = editText.windowToken ?: view?.windowToken
        // The keyboard counts as shown only when the field has focus and the input manager reports
        // that it hid something.
        val hadKeyboard = token != null && editText.hasFocus() && inputManager.hideSoftInputFromWindow(token, 0)
        editText.clearFocus()
        return hadPanel || hadKeyboard
    }

    fun onPause() {
        // Taken before hidePanel clears panel; onResume shows it again with force true and then
        // forgets it.
        pausedPanel = panel
        hidePanel()
    }

    fun onResume() {
        pausedPanel?.let { showPanel(it, true) }
        pausedPanel = null
    }

    fun destroy() {
        hidePanel()
        keyboardListener = null
        listener = null
    }
}
