/*
 * Holds the shared flow of a transfer form. onCreate starts the subclass's loading, the loaded
 * receiver info sets the amount bounds in the state holder, and onTransferInfoLoaded allows
 * submission. The amount lives only in the TransferState that subclasses store, and every change
 * is a with... copy passed to setStateHolder. confirm checks the bounds again, sends the request
 * and leaves the button off on success, and onDestroy ends every subscription.
 */
package com.vk.money.createtransfer

import android.content.Context
import android.os.Bundle
import com.vk.dto.common.id.UserId
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyReceiverInfo
import com.vk.dto.money.MoneyTransfer
import com.vk.dto.money.MoneyTransferMethod
import com.vk.im.R
import common.ChatTransferInfo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The presenter of a money transfer form: loads what the receiver ([ownerId], from the
 * [args]) accepts and how the sender may pay, keeps the amount within those bounds and sends the
 * transfer.
 */
abstract class BaseCreateTransferPresenter(private val view: CreateTransferView, args: Bundle?) {
    /**
     * An absent bundle or key gives the owner id 0.
     */
    val ownerId = UserId(args?.getLong(KEY_OWNER_ID) ?: 0L)
    var receiverInfo = MoneyReceiverInfo()
        private set
    var transferMethods = TransferMethods()
        private set
    var cardsResult = CardsResult()
        private set
    val currentAmount: Int get() = stateHolder().amount()
    /**
     * Stays false until onTransferInfoLoaded, so canSubmit is false before then whatever the
     * amount.
     */
    private var infoLoaded = false
    private val disposables = CompositeDisposable()

    val currency: String get() = receiverInfo.currency

    val defaultVkPayTitle: String get() = getString(R.string.vk_pay_title)

    abstract fun stateHolder(): TransferState

    abstract fun setStateHolder(holder: TransferState)

    abstract fun getTitle(limit: Int): String

    abstract fun buildTransferInfo(ownerId: UserId, amount: Int, fee: String, msg: String): ChatTransferInfo

    abstract fun loadTransferInfo()

    abstract fun showItems()

    fun onCreate() = loadTransferInfo()

    open fun onResume() = updateSubmitButton()

    fun onDestroy() = disposables.dispose()

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun transferInfoRequest(): Observable<TransferInfoResult> = MoneyGetTransferInfo(ownerId).toUiObservable()

    open fun onReceiverInfo(info: MoneyReceiverInfo) {
        receiverInfo = info
        // The upper bound is the smaller of the receiver's max amount and max receiver limit:
        // 15000 and 10000 give 10000.
        setStateHolder(stateHolder().withLimits(info.minAmount, minOf(info.maxAmount, info.maxReceiverLimit)))
    }

    fun setTransferMethods(methods: List<MoneyTransferMethod>) {
        transferMethods = TransferMethods(methods)
    }

    fun setCardsResult(result: CardsResult) {
        cardsResult = result
    }

    fun refreshTransferMethods() = showItems()

    fun onTransferInfoLoaded() {
        infoLoaded = true
        view.setTitle(getTitle(stateHolder().maxAmount()))
        updateSubmitButton()
    }

    /**
     * Gives an empty string when the view has no context.
     */
    fun getString(res: Int, vararg args: Any): String = view.getContext()?.getString(res, *args) ?: ""

    fun formatLimit(limit: Int): String = "$limit ${MoneyTransfer.getCurrencySign(currency)}"

    /**
     * Keeps only the digits, at most nine of them, so the value always fits an Int. "1 500" gives
     * 1500, and text with no digits gives 0.
     */
    fun parseAmount(amount: String): Int = amount.filter { it.isDigit() }.take(9).toIntOrNull() ?: 0

    /**
     * The amount must lie in min..max with both ends included: with bounds 10..10000, the amounts
     * 0 and 10001 both fail, while 10 passes.
     */
    open fun canSubmit(): Boolean =
        infoLoaded && !isMinLimitReached() && stateHolder().amount() in stateHolder().minAmount()..stateHolder().maxAmount()

    open fun isMinLimitReached(): Boolean = currentAmount < stateHolder().minAmount()

    fun updateSubmitButton() = view.setSubmitEnabled(canSubmit())

    fun updateAmount(amount: Int) {
        setStateHolder(stateHolder().withAmount(amount))
        showAmount(amount)
    }

    open fun showAmount(amount: Int) = view.setAmountText(amount.toString())

    /**
     * Only the state changes; showAmount is not called, so the field keeps what the user typed.
     */
    open fun onTextChanged(amountString: String) {
        setStateHolder(stateHolder().withAmount(parseAmount(amountString)))
    }

    open fun onClear() {
        setStateHolder(stateHolder().withAmount(0))
        view.setAmountText("")
    }

    open fun onModeSelected(id: Int) = showItems()

    /**
     * A Custom or null action changes nothing.
     */
    open fun handleAction(action: AmountState? = null) {
        when (action) {
            is AmountState.Exact -> updateAmount(action.amount)
            is AmountState.Limit -> view.setTitle(getTitle(action.limit))
            else -> Unit
        }
    }

    fun onConfirmRejected() = view.setSubmitEnabled(false)

    /** Sends the transfer with the typed comment; the created transfer waits for its payment. */
    fun confirm(context: Context) {
        // A rejected confirm also turns the button off, so a stale enabled button cannot send.
        if (!canSubmit()) {
            onConfirmRejected()
            return
        }
        // The button stays off while the request runs, so a second tap sends nothing. Only the
        // error path turns it back on, through updateSubmitButton.
        view.setSubmitEnabled(false)
        // The fee is sent empty, and the comment is read from the view at the moment of sending.
        val info = buildTransferInfo(ownerId, stateHolder().amount(), "", view.getComment())
        addDisposable(
            MoneySendTransfer(info).toUiObservable().subscribe(
                { (id, status) -> view.onTransferCreated(id, status) },
                { e ->
                    view.showError(e as? Exception)
                    updateSubmitButton()
                },
            ),
        )
    }

    companion object {
        const val KEY_OWNER_ID = "owner_id"
    }
}
