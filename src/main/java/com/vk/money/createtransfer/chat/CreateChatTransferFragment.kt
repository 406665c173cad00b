/*
 * Builds the chat transfer screen in code and connects it to CreateChatTransferPresenter through
 * an inner view object. The views are made in onCreateView, and the presenter is created in
 * onViewCreated once they exist. The fragment forwards typed amounts to the presenter and disposes
 * it in onDestroyView. The presenter writes back titles, hints, the amount, the payment method
 * rows and the send button's state. A flag set around the presenter's own writes keeps them from
 * returning as user input.
 */
package com.vk.money.createtransfer.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.money.MoneyTransfer
import com.vk.im.R
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.money.createtransfer.BaseCreateTransferPresenter
import com.vk.money.createtransfer.CardsResult
import com.vk.money.createtransfer.people.VkPayInfo
import com.vk.navigation.Navigator
import common.CardItem
import common.CreateChatTransferView
import common.InfoItem
import common.TransferMethodItem
import common.TransferOptionItem
import common.VkPayItem
import common.VkPayStateItem

/**
 * Sending money to a chat: the amount, checked against the limits of the receiver and the source
 * of payment, a comment and the send button. The transfer is created unpaid.
 */
class CreateChatTransferFragment : FragmentImpl() {
    /**
     * Set in onViewCreated, after the views it drives exist.
     */
    private lateinit var presenter: CreateChatTransferPresenter
    private lateinit var title: TextView
    private lateinit var amount: EditText
    private lateinit var hint: TextView
    private lateinit var comment: EditText
    private lateinit var methods: LinearLayout
    private lateinit var send: Button
    /**
     * True only while setAmountText writes the field, so afterTextChanged can tell the presenter's
     * writes from the user's typing.
     */
    private var showingAmount = false

    /**
     * Each call from the presenter lands here and touches views made in onCreateView, which is why
     * the presenter is created only after them.
     */
    private val form = object : CreateChatTransferView {
        override fun getContext(): Context? = this@CreateChatTransferFragment.context

        override fun setTitle(title: String) {
            this@CreateChatTransferFragment.title.text = title
        }

        override fun setAmountText(text: String) {
            showingAmount = true
            amount.setText(text)
            showingAmount = false
        }

        override fun getComment(): String = comment.text.toString()

        override fun setSubmitEnabled(enabled: Boolean) {
            send.isEnabled = enabled
        }

        override fun showError(e: Exception?) {
            // An error without a message clears the hint.
            hint.text = e?.message ?: ""
        }

        override fun onTransferCreated(transferId: Long, status: String) {
            // Only the hint changes; the transfer's id and status are not shown.
            hint.setText(R.string.money_transfer_created)
        }

        // The currency sign and setAmountHint write the same hint of the amount field, so
        // whichever comes last shows.
        override fun setCurrency(currency: String) {
            amount.hint = MoneyTransfer.getCurrencySign(currency)
        }

        override fun setAmount(amount: Int) = setAmountText(amount.toString())

        override fun setAmountHint(hint: String) {
            amount.hint = hint
        }

        override fun showLimitHint(hint: String) {
            this@CreateChatTransferFragment.hint.text = hint
        }

        override fun showLimitError() {
            // A limit error only turns the button off. The hint text comes from showLimitHint or
            // showLimitExceeded.
            send.isEnabled = false
        }

        override fun showDefaultHint(hint: String) {
            this@CreateChatTransferFragment.hint.text = hint
        }

        override fun showLimitExceeded(res: Int, amount: String) {
            // The resource is formatted with the amount text as its argument.
            hint.text = getString(res, amount)
        }

        override fun showAmountInput() {
            amount.visibility = View.VISIBLE
        }

        override fun hideAmountInput() {
            amount.visibility = View.GONE
        }

        // Fixed mode shows the amount field and unlimited mode hides it.
        override fun showFixedMode() = showAmountInput()

        override fun showUnlimitedMode() = hideAmountInput()

        override fun hideKeyboard() {
            // Does nothing when the fragment has no context.
            context?.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(amount.windowToken, 0)
        }

        override fun setSourceTitle(title: String) {
            // The button reads the send label, a dot, then the source's title.
            send.text = getString(R.string.money_transfer_send) + " · " + title
        }

        override fun showCards(cards: CardsResult) {
            methods.visibility = View.VISIBLE
        }

        override fun hideCards(cards: CardsResult) {
            methods.visibility = if (cards.cards.isEmpty()) View.VISIBLE else View.GONE
        }

        override fun setItems(items: List<TransferMethodItem>) {
            // Rows are rebuilt from scratch on each call, so the listeners of old rows go away
            // with them.
            methods.removeAllViews()
            items.forEach { methods.addView(itemView(it)) }
        }

        override fun showDialog(dialog: Dialog, profiles: ProfilesInfo) {
            // Puts the chat's title before whatever the title shows, so repeated calls stack
            // prefixes. A dialog without chat settings leaves the title alone.
            dialog.chatSettings?.let { title.text = "${it.title} · ${title.text}" }
        }
    }

    /**
     * Builds one plain text row per item. Only card and VkPay rows take taps, and a VkPayStateItem
     * row is enabled only when its state is Permissible.
     */
    private fun itemView(item: TransferMethodItem): TextView = TextView(requireContext()).apply {
        when (item) {
            is CardItem -> {
                text = item.card.title
                isSelected = item.selected
                setOnClickListener { presenter.onCardSelected(item.card) }
            }
            is VkPayItem -> {
                text = getString(R.string.vk_pay_title)
                isSelected = item.selected
                setOnClickListener { presenter.onVkPaySelected() }
            }
            is VkPayStateItem -> {
                text = getString(R.string.vk_pay_title)
                isEnabled = item.state == VkPayInfo.VkPayState.Permissible
            }
            is InfoItem -> text = item.text
            is TransferOptionItem -> text = item.title
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        title = TextView(context)
        amount = EditText(context).apply {
            id = R.id.money_transfer_amount
            // Number input keeps the keyboard to digits.
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        hint = TextView(context).apply { id = R.id.money_transfer_hint }
        comment = EditText(context).apply {
            id = R.id.money_transfer_comment
            setHint(R.string.money_transfer_comment)
        }
        methods = LinearLayout(context).apply {
            id = R.id.money_transfer_methods
            orientation = LinearLayout.VERTICAL
        }
        send = Button(context).apply {
            id = R.id.money_transfer_send
            setText(R.string.money_transfer_send)
            // Starts off; the presenter turns it on once the loaded info and the amount allow a
            // submit.
            isEnabled = false
            // The presenter gets the button's context for the confirm.
            setOnClickListener { presenter.onConfirm(it.context) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(title, amount, hint, comment, methods, send).forEach { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter reads the owner id from these arguments, which the Builder filled.
        presenter = CreateChatTransferPresenter(form, arguments)
        amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // Input is forwarded only when the user typed it, not when setAmountText wrote it.
                if (!showingAmount) presenter.onAmountInput(s.toString())
            }
        })
        // Loading starts only after the text listener is attached, so no typed input can arrive
        // before the listener exists.
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroyView() {
        // The presenter's subscriptions are disposed before the view is torn down.
        presenter.onDestroy()
        super.onDestroyView()
    }

    /** Opens the transfer to the chat [peerId]. */
    class Builder(peerId: Long) : Navigator(CreateChatTransferFragment::class.java) {
        init {
            // Stored under the key the base presenter reads as the owner id, so the chat's peer id
            // becomes the transfer's receiver.
            args.putLong(BaseCreateTransferPresenter.KEY_OWNER_ID, peerId)
        }
    }
}
