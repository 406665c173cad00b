/*
 * Shows the header of a message view through a HeaderViewController and turns its tap, pin, unpin
 * and mark-as-read events into engine commands or listener callbacks. onCreateView builds the
 * controller, wires the inner listener to it and applies the current type. setType may be called
 * before the view exists, because updateState skips work while the controller is null. Each
 * command is submitted to imEngine, shows a progress popup on subscribe, handles its result on the
 * main thread and is tied to the component through addTo.
 */
package com.vk.im.ui.components.msg_view.header

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.vk.core.util.RxUtil
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogMarkCommand
import com.vk.im.engine.commands.dialogs.DialogPinCommand
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.addTo
import com.vk.im.ui.components.viewcontrollers.msg_header.pinned.HeaderListener
import com.vk.im.ui.components.viewcontrollers.msg_header.pinned.HeaderViewController
import com.vk.im.ui.components.viewcontrollers.popup.ProgressPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MsgViewHeaderComponent(
    private val context: Context,
    private val imEngine: ImEngine,
    private val msg: MsgFromUser,
    val dialog: DialogExt
): Component() {

    /**
     * Gets onClose after a header tap or a successful mark-as-read; while null, those events are
     * dropped.
     */
    var listener: MsgViewHeaderListener? = null

    /**
     * Kept outside the view, so onCreateView can apply it again when the view is recreated.
     */
    private var type = Type.DEFAULT

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var headerViewController: HeaderViewController? = null

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View {
        val vc = HeaderViewController(layoutInflater, parent)
        vc.setListener(MsgViewHeaderListenerImpl())
        headerViewController = vc
        // Applies a type set before the view existed.
        updateState()
        return vc.view
    }

    fun pin() {
        submitPin(true)
    }

    fun unpin() {
        submitPin(false)
    }

    fun markAsRead() {
        val popup = ProgressPopup(context)
        // On success hides the popup and closes the header through the listener; errors are only
        // logged.
        imEngine.submitSingle(this, DialogMarkCommand(dialog.dialog.id, true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PopupShowConsumer(popup))
                .subscribe(Consumer<Boolean> { _ ->
                    popup.popupHelper.hide()
                    listener?.onClose()
                }, RxUtil.logError("MsgViewHeaderComponent"))
                .addTo(this)
    }

    /**
     * Pin and unpin share this path: on success the local dialog model gets the new flag and is
     * bound again, so the header updates without reloading the dialog.
     */
    private fun submitPin(pin: Boolean) {
        val popup = ProgressPopup(context)
        imEngine.submitSingle(this, DialogPinCommand(dialog.dialog.id, pin))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PopupHideConsumer(popup))
                .subscribe(Consumer<Boolean> { _ ->
                    popup.popupHelper.hide()
                    // Must run before bind so the controller renders the new pinned flag.
                    dialog.dialog.setPinned(pin)
                    headerViewController?.bind(dialog.dialog)
                }, RxUtil.logError("MsgViewHeaderComponent"))
                .addTo(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        headerViewController?.destroy()
        // After this, updateState and late command results skip all view work.
        headerViewController = null
    }

    fun setType(type: Type) {
        this.type = type
        updateState()
    }

    private fun updateState() {
        // PINNED also binds the dialog data; DEFAULT needs no binding.
        when (type) {
            Type.DEFAULT -> headerViewController?.showDefault()
            Type.PINNED -> {
                headerViewController?.showPinned()
                headerViewController?.bind(dialog.dialog)
            }
        }
    }

    fun onHeaderClick() {
        listener?.onClose()
    }

    /**
     * Sends controller clicks to the public methods, so UI clicks and direct calls take the same
     * path.
     */
    private inner class MsgViewHeaderListenerImpl : HeaderListener {

        override fun onClick() {
            onHeaderClick()
        }

        override fun onPinClick() {
            pin()
        }

        override fun onUnpinClick() {
            unpin()
        }

        override fun onMarkAsReadClick() {
            markAsRead()
        }
    }

    enum class Type { DEFAULT, PINNED }

    /**
     * Runs when the mark-as-read command is subscribed and shows a cancelable progress popup.
     */
    private class PopupShowConsumer(private val popup: ProgressPopup) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            popup.popupHelper.show(isCancelable = true)
        }
    }

    /**
     * Runs when the pin command is subscribed; it shows the cancelable progress popup.
     */
    private class PopupHideConsumer(private val popup: ProgressPopup) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            popup.popupHelper.show(isCancelable = true)
        }
    }

    companion object

}
