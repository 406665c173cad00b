/*
 * Builds and drives a chat's message input bar. createView inflates the layout, caches its child
 * views and creates the presenter, panels and helpers, then setupListeners wires clicks, text
 * changes and keyboard panel events to the listener and presenter. Most MsgSendContract calls are
 * forwarded to the presenter or helpers, while this class keeps button tints, the send icon and
 * the sticker badges in step. Sticker badges are refreshed from StickersProvider on creation, on
 * two broadcast actions and on bus events. createView must run before any other method because the
 * views are lateinit, and onDestroyView releases the receiver and subscriptions.
 */
package com.vk.im.ui.components.msg_send

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.extensions.onClick
import com.vk.im.engine.models.attaches.Attach
import com.vk.dto.common.Peer
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.views.RichEditText
import bus.AppEventBus
import com.vk.core.concurrent.AppSchedulers
import xsna.ButtonSwitcher
import shared.HintManager
import xsna.KeyboardPanel
import com.vk.im.ui.R
import com.vk.core.util.SimpleTextWatcher
import xsna.StickersBadgeEvent
import xsna.StickersEvent
import xsna.StickersProvider
import xsna.SubscriptionBag
import io.reactivex.disposables.Disposable as SubscriptionHandle
import xsna.TextInputProcessor
import com.vk.core.ui.themes.ThemeAttrs
import xsna.ViewHintHelper
import xsna.ViewTinter
import xsna.getDrawableCompat
import xsna.setOnLongClick
import com.vk.core.extensions.setVisible

class MsgSendVc(
  private val activity: Activity,
  private val peer: Peer,
  val listener: MsgSendContract.Listener,
  val tinter: ViewTinter
) : MsgSendContract {
  /**
   * Holds the root view inflated from vkim_msg_send; every other view field is looked up inside
   * it.
   */
  private lateinit var getSendButton: View
  private lateinit var getAttachButton: View
  /**
   * Holds the vkim_input_send view, whose click and long click go to onSendClick and
   * onSendLongClick and whose icon updateSendButtons replaces.
   */
  private lateinit var getStickersReadyBadge: ImageView
  private lateinit var voiceButton: ImageView
  /**
   * Holds the vkim_msg_send_stickers view; its click toggles the sticker panel and its tint marks
   * whether that panel is open.
   */
  private lateinit var attachButton: ImageView
  private lateinit var stickersCountBadge: ImageView
  private lateinit var stickersBadge: ImageView
  private lateinit var getEmojiButton: ImageView
  private lateinit var editText: RichEditText

  private lateinit var attachHolder: MsgSendAttachHolder
  private lateinit var stickerHolder: MsgSendStickerHolder
  private lateinit var presenter: MsgSendPresenter
  private lateinit var panels: MsgSendPanels
  private lateinit var inputHelper: MsgSendInputHelper
  private val gestureHelper: ViewHintHelper = ViewHintHelper(HintManager.get())
  /**
   * Animates the switch between the send view and the voice view in updateSendButtons.
   */
  private val sendButtonHelper = ButtonSwitcher()
  private lateinit var context: Context

  private val disposables = SubscriptionBag()
  /**
   * Registered in setupListeners and unregistered in onDestroyView, so it lives exactly as long as
   * the created view.
   */
  private val stickersReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action ?: ""
      if (action == "com.syvitix.android.STICKERS_NUM_UPDATES") {
        stickersCountBadge.run {
          // A badge count of 0 hides the count badge and a count of 3 shows it; negative counts
          // also hide it.
          visibility = if (StickersProvider.get().badgeCount() <= 0) View.GONE else View.VISIBLE
        }
      } else if (action == "com.syvitix.android.STICKERS_RELOADED") {
        stickersBadge.run { visibility = if (!StickersProvider.get().hasBadge()) View.GONE else View.VISIBLE }
      }
    }
  }

  private fun setupListeners() {
    getSendButton.findViewById<View>(R.id.vkim_msg_send_menu).onClick { listener.onMenuClick() }
    getSendButton.findViewById<View>(R.id.vkim_msg_send_overlay).onClick { listener.onOverlayClick() }
    getSendButton.findViewById<View>(R.id.vkim_msg_send_keyboard).onClick { listener.onKeyboardButtonClick() }

    // The listener gets the inverse of the current state before the toggle, so it is told the
    // state the keyboard is about to enter.
    getEmojiButton.onClick {
      listener.onKeyboardToggle(!presenter.isKeyboardShown())
      presenter.toggleKeyboard()
    }

    attachButton.onClick {
      presenter.toggleStickers()
    }

    editText.onClick {
      presenter.onInputClick()
    }
    // Each edit runs the shared TextInputProcessor on the editable before the listener sees the
    // text.
    editText.addTextChangedListener(object : SimpleTextWatcher() {
      override fun afterTextChanged(editable: Editable?) {
        TextInputProcessor.getInstance().process(editable)
        listener.onTextChanged(editable)
      }
    })
    editText.setExtraContentListener(object : RichEditText.ExtraContentListener {
      override fun onExtraContent(imageUrl: Uri?, gifUrl: CharSequence?, callback: () -> Unit) {
        listener.onExtraContent(imageUrl, gifUrl, callback)
      }
    })

    getStickersReadyBadge.onClick {
      listener.onSendClick()
    }
    getStickersReadyBadge.setOnLongClick { listener.onSendLongClick(); true}

    voiceButton.setOnTouchListener { v, event ->
      listener.onVoiceTouch(v, event)
    }

    // Each panel event recolors the stickers and emoji buttons so that the open panel's button
    // carries the accent tint.
    presenter.setKeyboardListener(object : KeyboardPanel.Listener {
      override fun onShown(force: Boolean, packType: KeyboardPanel?) {
        val isSticker = presenter.isStickersPanel(packType)
        panels.show(packType)
        // Stickers panel open: stickers button accent, emoji button secondary; any other pack type
        // gives the reverse.
        if (isSticker) {
          tinter.tint(attachButton, ThemeAttrs.accentTint)
          tinter.tint(getEmojiButton, ThemeAttrs.secondaryTint)
        } else {
          tinter.tint(attachButton, ThemeAttrs.secondaryTint)
          tinter.tint(getEmojiButton, ThemeAttrs.accentTint)
        }
      }

      // Only the button that was highlighted is reset, because the other already carries the
      // secondary tint.
      override fun onHidden(packType: KeyboardPanel?) {
        panels.hide()
        if (presenter.isStickersPanel(packType)) {
          tinter.tint(attachButton, ThemeAttrs.secondaryTint)
        } else {
          tinter.tint(getEmojiButton, ThemeAttrs.secondaryTint)
        }
      }

    })

    val intentFilter = IntentFilter().apply {
      addAction("com.syvitix.android.STICKERS_NUM_UPDATES")
      addAction("com.syvitix.android.STICKERS_RELOADED")
    }
    // Passing a permission string means only senders holding that permission can deliver these
    // broadcasts.
    context.registerReceiver(
        stickersReceiver,
        intentFilter,
        "com.syvitix.android.permission.21.ACCESS_DATA",
        null
    )

    // The subscription is kept in the bag so onDestroyView can dispose it together with any
    // others.
    disposables.add(subscribeToEvents())
  }

  private fun subscribeToEvents(): SubscriptionHandle {
    // Events are moved to the main thread because the handler changes view visibility;
    // StickersEvent values other than StickersBadgeEvent pass the filter but do nothing.
    return AppEventBus.getInstance().events().filter { it is StickersEvent }
      .observeOn(AppSchedulers.mainThread())
      .subscribe {
        when (it) {
          is StickersBadgeEvent -> updateStickersBadge()
        }
      }
  }

  private fun updateStickersBadge() {
    stickersBadge.visibility = if (StickersProvider.get().hasBadge()) View.VISIBLE else View.GONE
  }

  override fun onKeyboardHidden() {
    presenter.onInputClick()
  }

  override fun setSendEnabled(enabled: Boolean) {
    presenter.setEnabled(enabled)
  }

  /**
   * Calling this before createView throws, since context and presenter are lateinit.
   */
  override fun onDestroyView() {
    gestureHelper.dispose()
    presenter.destroy()
    context.unregisterReceiver(stickersReceiver)
    disposables.dispose()
  }

  override fun onPause() {
    presenter.onPause()
  }

  override fun onResume() {
    presenter.onResume()
  }

  /**
   * Field assignment order matters: editText needs inputHelper for its line limit, and presenter
   * and panels need editText.
   */
  override fun createView(inflater: LayoutInflater, view: View?, group: ViewGroup?): View? {
    context = inflater.context
    getSendButton = inflater.inflate(R.layout.vkim_msg_send, group, false)
    getAttachButton = getSendButton.findViewById(R.id.vkim_msg_send_blocked)
    getStickersReadyBadge = getSendButton.findViewById(R.id.vkim_input_send)
    voiceButton = getSendButton.findViewById(R.id.vkim_msg_send_voice)
    attachButton = getSendButton.findViewById(R.id.vkim_msg_send_stickers)
    stickersCountBadge = getSendButton.findViewById(R.id.vkim_msg_send_stickers_count)
    stickersBadge = getSendButton.findViewById(R.id.vkim_msg_send_stickers_new)
    getEmojiButton = getSendButton.findViewById(R.id.vkim_msg_send_emoji)
    inputHelper = MsgSendInputHelper(getSendButton, tinter, listener)
    // Focus is cleared so the bar starts without an active text cursor.
    editText = getSendButton.findViewById<RichEditText>(R.id.vkim_input_text)!!.apply {
      maxLines = MsgSendContract.maxEditLines(inputHelper)
      clearFocus()
    }

    presenter = MsgSendPresenter(activity, view, editText, attachButton, listener)
    // Stickers chosen in the panel are passed straight to the listener.
    panels = MsgSendPanels(getSendButton.findViewById(R.id.vkim_msg_send_panel), editText) { listener.onStickerClick(it) }
    attachHolder = MsgSendAttachHolder(getSendButton, listener)
    stickerHolder = MsgSendStickerHolder(getSendButton, listener,tinter)
    tinter.tint(
        getStickersReadyBadge,
        ThemeAttrs.accentTint
    )
    tinter.tint(
        voiceButton,
        ThemeAttrs.accentTint
    )
    // Badges take their initial state here; later changes come from the receiver and the event
    // bus.
    stickersCountBadge.run { visibility = if (StickersProvider.get().badgeCount() <= 0) View.GONE else View.VISIBLE }
    stickersBadge.visibility = if (!StickersProvider.get().hasBadge()) View.GONE else View.VISIBLE
    // Called last because the listeners use presenter, panels and context set above.
    setupListeners()
    return getSendButton
  }

  /** Opens the sticker keyboard at the user's pack [packId]. */
  fun showStickerPack(packId: Int) {
    // The pack id is set between the input click and the toggle, so it is already stored when the
    // sticker panel is toggled.
    presenter.onInputClick()
    panels.pack = packId
    presenter.toggleStickers()
  }

  override fun setAttaches(list: List<Attach>?) {
    attachHolder.setAttaches(list)
  }

  override fun updateCount(count: Int) {
    presenter.setCount(count)
  }

  override fun sendRequest() {
    presenter.resetPanels()
  }

  override fun onMessageRead() {
    inputHelper.clear()
    // The line limit depends on the input helper's state, so it is recomputed after every change
    // to that helper.
    editText.maxLines = MsgSendContract.maxEditLines(inputHelper)
  }

  override fun isSending(): Boolean = presenter.isSending()

  override fun setText(text: CharSequence) {
    // Skips the call when given the field's own editable; setText would otherwise reset the cursor
    // and fire the text watcher again, notifying the listener.
    if (text === editText.editableText) return
    editText.setText(text)
    // Places the cursor at the end, for example index 5 for "hello".
    editText.setSelection(text.length)
  }

  override fun isSendVisible(): Boolean = presenter.hideKeyboard()

  override fun updateSendButtons(force: Boolean, hasText: Boolean, isEditing: Boolean) {
    // Outside editing mode a forced update switches the buttons the other way round
    val swapped = !isEditing && force
    val fromView = if (swapped) voiceButton else getStickersReadyBadge
    val toView = if (swapped) getStickersReadyBadge else voiceButton
    // Editing wins over text: isEditing true picks sendEditIcon even with hasText true, and
    // neither flag gives sendIdleIcon.
    val sendRes = when {
      isEditing -> ThemeAttrs.sendEditIcon
      hasText -> ThemeAttrs.sendIcon
      else -> ThemeAttrs.sendIdleIcon
    }
    // Example: isEditing false, force true gives a swap from the voice view to the send view,
    // whose icon is set inside the swap.
    sendButtonHelper.swap(fromView, toView) {
      getStickersReadyBadge.setImageDrawable(context.getDrawableCompat(sendRes))
    }
  }

  override fun setReplyState(text: String?, msgFrom: MsgFromUser?) {
    inputHelper.setReply(text, msgFrom)
    editText.maxLines = MsgSendContract.maxEditLines(inputHelper)
  }

  override fun setReplyText(title: String?, message: CharSequence?) {
    inputHelper.setReplyText(title, message)
    editText.maxLines = MsgSendContract.maxEditLines(inputHelper)
  }

  override fun setEmojiVisible(visible: Boolean) {
    getEmojiButton.setVisible(visible)
    if (!visible) {
      presenter.hideKeyboard()
    }
  }

  override fun isEmojiShown(): Boolean = presenter.isEmojiShown()

  override fun onAttachClick() {
    presenter.onAttachClick()
  }

  override fun setAttachHolderState(state: MsgSendState) {
    // The blocked view is shown only for MsgSendState.Blocked; the sticker holder gets every
    // state.
    getAttachButton.setVisible(state == MsgSendState.Blocked)
    stickerHolder.setState(state)
  }

  override fun isStickersTouched(): Boolean = gestureHelper.tryShow(getStickersReadyBadge)

  override fun onSendStateChanged(hasSend: Boolean, hasVoice: Boolean) {
    // Panels are reset first, then the keyboard is shown with the voice flag or hidden.
    presenter.resetPanels()
    if (hasSend) {
      presenter.showKeyboard(hasVoice)
    } else {
      presenter.hideKeyboard()
    }
  }
}
