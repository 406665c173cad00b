/*
 * Drives the screen for creating a money transfer inside a chat, on top of the shared
 * create-transfer presenter. The chat-specific state is an immutable ChatTransferState, and every
 * change to amount, fee flag, amount limit, source or member count stores a new copy through
 * setStateHolder. loadTransferInfo fills receiver info, transfer methods, cards and VK Pay data,
 * and subscribeDialogs separately fills the chat member count. The FIXED or UNLIMITED mode decides
 * whether amount input, hints and actions apply and which limit buildTransferInfo sends. Selecting
 * a default, card or VK Pay source goes through setSource, which re-clamps the current amount
 * against the new source.
 */
package com.vk.money.createtransfer.chat

import android.content.Context
import android.os.Bundle
import com.vk.core.util.ErrorNotifier
import com.vk.dto.common.Source
import com.vk.dto.common.id.UserId
import com.vk.dto.common.toPeerId
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyReceiverInfo
import com.vk.dto.money.MoneyTransferMethod
import com.vk.dto.money.VkPayTransferMethod
import com.vk.im.R
import com.vk.log.L
import com.vk.money.createtransfer.AmountState
import com.vk.money.createtransfer.BaseCreateTransferPresenter
import com.vk.money.createtransfer.TransferState
import com.vk.money.createtransfer.people.VkPayInfo
import xsna.ImBridge
import common.CardItem
import common.ChatTransferInfo
import common.ChatTransferState
import common.CreateChatTransferPresenterContract
import common.CreateChatTransferView
import common.DialogGetArgs
import common.DialogGetCmd
import common.DialogGetResult
import common.InfoItem
import common.MoneyAmount
import common.TransferMethodItem
import common.TransferOptionItem
import common.VkPayItem
import common.VkPayStateItem
import common.subscribeWithError

class CreateChatTransferPresenter(private val view: CreateChatTransferView, state: Bundle?) :
    BaseCreateTransferPresenter(view, state), CreateChatTransferPresenterContract {

    /**
     * One shared Default instance: updateVkPayMethod mutates it with the VK Pay method and puts it
     * back into the state.
     */
    private val defaultSource: TransferSource = TransferSource.Default()

    @Volatile
    private var state: TransferState = ChatTransferState(defaultSource)
    private val limitCalculator = LimitCalculator()
    /**
     * Set by onCardModeChanged; together with a Default source it makes isUnlimitedCardMode true,
     * which blocks submitting in both modes.
     */
    private var cardSelected = false
    /**
     * Remembered card-mode source; it is swapped from Default to a real card only once, and a null
     * value makes onCardModeChanged stop early.
     */
    private var lastSource: TransferSource? = TransferSource.Default()

    /**
     * Rank used to sort buildItems; a class missing from this list gets index -1 and would sort
     * before all others.
     */
    private val itemOrder: List<Class<out TransferMethodItem>> = listOf(
        CardItem::class.java,
        TransferOptionItem::class.java,
        VkPayItem::class.java,
        InfoItem::class.java,
        VkPayStateItem::class.java
    )

    override fun stateHolder(): TransferState = state

    var transferMode: TransferMode = TransferMode.FIXED
    private var vkPayMethod: VkPayTransferMethod? = null
    private var vkPayInfo: VkPayInfo? = null

    /**
     * Unchecked cast: it throws ClassCastException if the holder was ever replaced by a state that
     * is not a ChatTransferState.
     */
    private val presenterState: ChatTransferState
        get() = stateHolder() as ChatTransferState

    /**
     * Derived from the current amount and that amount clamped by LimitCalculator, so it follows
     * both the source limits and the stored params.
     */
    private val limit: Int
        get() = presenterState.effectiveLimit(currentAmount, limitCalculator.clamp(presenterState, currentAmount))

    /**
     * The title is built from this presenter's computed limit property, not from the argument; an
     * empty currency gives the any-amount text instead.
     */
    override fun getTitle(limit: Int) = when {
        currency.isEmpty() -> getString(R.string.money_transfer_any_amount)
        else -> formatLimit(this@CreateChatTransferPresenter.limit)
    }

    override fun buildTransferInfo(
        ownerId: UserId,
        amount: Int,
        fee: String,
        msg: String
    ): ChatTransferInfo {
        // UNLIMITED mode sends 0 as the limit; FIXED sends the computed limit.
        val limitValue = if (transferMode == TransferMode.UNLIMITED) 0 else limit
        // The amount placed in the info comes from the stored params.
        val state = presenterState.params
        return ChatTransferInfo(
            ownerId,
            state.amount.value,
            fee,
            msg,
            limitValue,
            state.takeFee,
            toTransferSource(presenterState.source)
        )
    }

    override fun canSubmit(): Boolean {
        return when (transferMode) {
            TransferMode.FIXED -> isFixedModeAllowed
            TransferMode.UNLIMITED -> isUnlimitedModeAllowed
        }
    }

    override fun loadTransferInfo() {
        // Request subscribed once per call, with the dialog request started right after it.
        val requestObservable = transferInfoRequest()
        addDisposable(
            requestObservable.doOnNext { result ->
                onReceiverInfo(result.receiverInfo)
                setTransferMethods(result.transferMethods)
                setCardsResult(result.cardsResult)
                refreshTransferMethods()
                updateVkPayMethod(result.transferMethods)
                onTransferInfoLoaded()
            }.subscribeWithError({ e -> view.showError(e as? Exception); L.error(e) })
        )
        subscribeDialogs()
    }

    private fun updateVkPayMethod(methods: List<MoneyTransferMethod>) {
        // Returns with no state change when the result has no VkPay method.
        val method = methods.firstOrNull { it is VkPayTransferMethod } as? VkPayTransferMethod ?: return
        vkPayMethod = method
        val vkPayState = VkPayInfo.stateOf(method)
        vkPayInfo = VkPayInfo(
            method.balance,
            method.title ?: defaultVkPayTitle,
            vkPayState
        )
        // Storing defaultSource here replaces any card or VK Pay source already in the state.
        val source = defaultSource
        if (source is TransferSource.Default) {
            source.updateMethod(vkPayMethod)
        }
        setStateHolder(presenterState.copy(source = defaultSource))
    }

    override fun onResume() {
        super.onResume()
        refreshTitle()
    }

    private fun refreshTitle() {
        view.setCurrency(currency)
    }

    override fun onAmountInput(amountString: String) {
        // Unparseable text becomes whatever parseAmount returns; the amount is stored and then
        // checked with the error display allowed.
        setAmountLimit(parseAmount(amountString))
        updateLimitHint(true)
    }

    private fun setAmountLimit(amount: Int) {
        val params = presenterState.params
        setStateHolder(presenterState.copy(params = params.copy(amount = MoneyAmount(amount, currency))))
    }

    /**
     * With allowTakeFeeHint false, as from applyLimit, an out-of-range amount shows the default
     * hint and refreshes the submit button instead of the error.
     */
    private fun updateLimitHint(allowTakeFeeHint: Boolean) {
        val amount = presenterState.params.amount.value
        // Compares the stored amount against the limits for the current amount and state.
        val limitType = limitCalculator.check(presenterState, currentAmount, amount)
        val currency = currency
        var showHint = false
        var hint = ""
        when (limitType) {
            is LimitCalculator.Check.AboveMax -> {
                showHint = true
                hint = getString(R.string.money_transfer_max_amount_hint, "${limitType.amount} $currency")
            }
            is LimitCalculator.Check.BelowMin -> {
                showHint = true
                hint = getString(R.string.money_transfer_min_amount_hint, "${limitType.amount} $currency")
            }
            // A missing amount counts as an error only in FIXED mode; in UNLIMITED it falls
            // through to the default hint.
            LimitCalculator.Check.NotSet -> {
                if (transferMode == TransferMode.FIXED) {
                    showHint = true
                    hint = getString(R.string.money_transfer_amount_required)
                }
            }
            LimitCalculator.Check.Valid -> {
            }
        }
        // Example: an AboveMax result with max 3000 from onAmountInput shows the max hint with
        // "3000" and the currency plus the error state; the same result from applyLimit shows only
        // the default hint.
        if (showHint && allowTakeFeeHint) {
            view.showLimitHint(hint)
            view.showLimitError()
        } else {
            view.showDefaultHint(getString(R.string.money_transfer_amount_hint))
            updateSubmitButton()
        }
    }

    override fun onLimitReset() {
        // FIXED shows the amount field and re-runs the limit action; UNLIMITED just hides the
        // field.
        if (transferMode == TransferMode.FIXED) {
            view.showAmountInput()
            handleAction()
        } else {
            view.hideAmountInput()
        }
    }

    override fun onModeSelected(id: Int) {
        super.onModeSelected(id)
        // Id 0 selects FIXED; any other id selects UNLIMITED.
        transferMode = if (id == 0) TransferMode.FIXED else TransferMode.UNLIMITED
        updateSubmitButton()
        onLimitReset()
        updateLimitHint(true)
        // Raises a stored amount below the minimum, for example stored 0 and minimum 10 gives
        // applyLimit(10), which stores the clamped 10.
        if (presenterState.params.amount.value < stateHolder().minAmount()) {
            applyLimit(stateHolder().minAmount())
        }
        when (transferMode) {
            TransferMode.FIXED -> {
                updateAmount(currentAmount)
                view.showFixedMode()
            }
            TransferMode.UNLIMITED -> {
                view.setAmountHint(getString(R.string.money_transfer_any_amount))
                view.showUnlimitedMode()
            }
        }
    }

    override fun onAmountLimitToggled(enabled: Boolean) {
        // Toggling the limit flag re-clamps the current amount, re-runs the action with the new
        // limit and shows that limit as the amount.
        val newState = presenterState.params.copy(amountLimit = enabled)
        setStateHolder(presenterState.copy(params = newState))
        applyLimit(currentAmount)
        handleAction()
        updateAmount(limit)
        updateSubmitButton()
    }

    override fun onConfirm(context: Context) {
        // Example: a stored amount of 5000 against a source maximum of 3000 shows the exceeded
        // message with "3000" and rejects instead of confirming.
        val limitAmount = presenterState.source.maxAmount
        if (presenterState.params.amount.value > limitAmount) {
            view.showLimitExceeded(R.string.money_transfer_max_amount_hint, limitAmount.toString())
            onConfirmRejected()
        } else {
            confirm(context)
        }
    }

    override fun onTextChanged(amountString: String) {
        super.onTextChanged(amountString)
        // Every text change is clamped and written back to the view, so out-of-range input is
        // replaced by the clamped value.
        applyLimit(parseAmount(amountString))
    }

    override fun setFeeEnabled(enabled: Boolean) {
        val newState = presenterState.params.copy(takeFee = enabled)
        setStateHolder(presenterState.copy(params = newState))
    }

    override fun onClear() {
        // Clearing is ignored in UNLIMITED mode.
        if (transferMode == TransferMode.FIXED) super.onClear()
    }

    override fun showAmount(amount: Int) {
        view.setAmountText(amount.toString())
        // Outside FIXED mode the keyboard is hidden whenever an amount is shown.
        if (transferMode != TransferMode.FIXED) view.hideKeyboard()
    }

    /**
     * Only FIXED mode can report the minimum as not reached.
     */
    override fun isMinLimitReached(): Boolean =
        transferMode == TransferMode.FIXED && currentAmount < stateHolder().minAmount()

    fun applyLimit(limit: Int) {
        // Clamps against the current state's limits, updates the field, stores the value and
        // checks it without the error display.
        val newLimit = limitCalculator.clamp(presenterState, limit)
        view.setAmount(newLimit)
        setAmountLimit(newLimit)
        updateLimitHint(false)
        refreshTitle()
    }

    val isFixedModeAllowed: Boolean
        get() = super.canSubmit() && !isUnlimitedCardMode

    val isUnlimitedModeAllowed: Boolean
        get() = !isUnlimitedCardMode

    override fun onCardSelected(card: MoneyCard) {
        // The card source carries the card method from the loaded transfer methods.
        setSource(TransferSource.Card(card, transferMethods.cardMethod))
        view.setSourceTitle(card.getTitle())
    }

    private fun setSource(source: TransferSource) {
        // The state is stored first so that the button, action and clamping below all see the new
        // source.
        setStateHolder(presenterState.copy(source = source))
        updateSubmitButton()
        handleAction()
        applyLimit(currentAmount)
    }

    private fun toTransferSource(source: TransferSource): ChatTransferInfo.PaymentSource {
        return when (source) {
            is TransferSource.Default -> ChatTransferInfo.PaymentSource.Default
            is TransferSource.Card -> ChatTransferInfo.PaymentSource.Card(source.card.id)
            is TransferSource.VkPay -> ChatTransferInfo.PaymentSource.VkPay
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private val isUnlimitedCardMode: Boolean
        get() = presenterState.source is TransferSource.Default && cardSelected

    override fun onReceiverInfo(info: MoneyReceiverInfo) {
        // The receiver's maximum limit is forced to 999999 before the base class uses it; card
        // mode is then derived from whether the source is not Default.
        super.onReceiverInfo(info.copy(maxReceiverLimit = 999999))
        onCardModeChanged(presenterState.source !is TransferSource.Default)
    }

    override fun onVkPaySelected() {
        setSource(TransferSource.VkPay(vkPayMethod))
        view.getContext()?.getString(R.string.vk_pay_title)?.let { view.setSourceTitle(it) }
    }

    override fun onCardModeChanged(isCard: Boolean) {
        cardSelected = isCard
        // Only a Default lastSource is replaced: by the first card, or by Default with the VK Pay
        // method when no card exists.
        if (isCard && lastSource is TransferSource.Default) {
            lastSource =
                cardsResult.cards.firstOrNull()?.let { TransferSource.Card(it, transferMethods.cardMethod) }
                    ?: TransferSource.Default(transferMethods.vkPayMethod)
        }
        val source = lastSource ?: return
        // Leaving card mode always resets the source to Default with the VK Pay method from
        // transferMethods.
        setSource(if (!isCard) TransferSource.Default(transferMethods.vkPayMethod) else source)
        updateSubmitButton()
        // The Default source is labelled only in card mode; a null text leaves the current title
        // unchanged.
        val buttonText = when (val current = presenterState.source) {
            is TransferSource.Default -> if (isCard) view.getContext()
                ?.getString(R.string.money_transfer_default_source)
            else null
            is TransferSource.Card -> current.card.title
            is TransferSource.VkPay -> view.getContext()?.getString(R.string.vk_pay_title)
            else -> throw NoWhenBranchMatchedException()
        }
        if (buttonText != null) view.setSourceTitle(buttonText)
        if (isCard) view.showCards(cardsResult) else view.hideCards(cardsResult)
    }

    override fun showItems() {
        view.setItems(buildItems())
    }

    /**
     * Only stores the holder; callers refresh the view themselves.
     */
    override fun setStateHolder(holder: TransferState) {
        state = holder
    }

    fun subscribeDialogs() {
        // Requests the dialog for the owner's peer id from the network.
        val direction = DialogGetArgs(ownerId.toPeerId(), Source.NETWORK, true)
        val request =
            ImBridge.engine().submitSingle(this, DialogGetCmd(direction))
        val callback: (DialogGetResult) -> Unit = { trigger ->
            val dialog = trigger.dialogs.getCached(ownerId.value)
            if (dialog != null) {
                val settings = dialog.chatSettings
                // A dialog without chat settings stores 0 members.
                val membersCount = settings?.membersCount ?: 0
                val newState = presenterState.params.copy(membersCount = membersCount)
                setStateHolder(presenterState.copy(params = newState))
                view.showDialog(dialog, trigger.profiles)
            }
        }
        val errorCallback: (Throwable) -> Unit = {
            ErrorNotifier.notifyError(this::class.java.simpleName)
            view.showError(it as? Exception)
        }
        addDisposable(
            request.subscribe(
                { callback(it) },
                { errorCallback(it) }
            )
        )
    }

    override fun handleAction(action: AmountState?) {
        // UNLIMITED mode ignores every amount action.
        if (transferMode == TransferMode.UNLIMITED) return
        // Anything other than Exact or Custom, null included, is replaced with a Limit action
        // carrying the computed limit.
        if (action !is AmountState.Exact && action !is AmountState.Custom) {
            super.handleAction(AmountState.Limit(limit))
        } else {
            super.handleAction(action)
        }
    }

    private fun buildItems(): List<TransferMethodItem> {
        val source = presenterState.source
        val items = arrayListOf<TransferMethodItem>()
        cardsResult.cards.forEach { card ->
            if (!card.isEmpty) {
                val selected = source is TransferSource.Card && source.card == card
                items += CardItem(card, selected)
            }
        }
        receiverInfo.infoText?.let { items += InfoItem(it) }
        if (isVkPayEnabled) {
            // Nothing is added for VK Pay until the VK Pay info is loaded; a state other than
            // Permissible shows a state item instead of the selectable item.
            vkPayInfo?.state?.let { state ->
                if (state != VkPayInfo.VkPayState.Permissible) {
                    items += VkPayStateItem(state)
                } else {
                    items += VkPayItem(source is TransferSource.VkPay)
                }
            }
        }
        // sortedWith is stable, so cards keep their original order within the CardItem group.
        return items.sortedWith { item1, item2 ->
            itemOrder.indexOf(item1::class.java) compareTo itemOrder.indexOf(item2::class.java)
        }
    }

    val isVkPayEnabled: Boolean
        get() = receiverInfo.isVkPayAvailable

    enum class TransferMode {
        FIXED, UNLIMITED
    }

}
