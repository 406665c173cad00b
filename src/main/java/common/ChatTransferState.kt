package common

import com.vk.money.createtransfer.TransferState
import com.vk.money.createtransfer.chat.TransferSource

/** A chat transfer's form: its [source] of payment, [params] and the bounds of one transfer. */
data class ChatTransferState(
    val source: TransferSource,
    val params: Params = Params(),
    val min: Int = 0,
    val max: Int = Int.MAX_VALUE,
) : TransferState() {

    data class Params(
        val amount: MoneyAmount = MoneyAmount(0, ""),
        val takeFee: Boolean = false,
        val amountLimit: Boolean = false,
        val membersCount: Int = 0,
    )

    override fun amount(): Int = params.amount.value

    override fun minAmount(): Int = min

    override fun maxAmount(): Int = minOf(max, source.maxAmount)

    override fun withLimits(min: Int, max: Int): TransferState = copy(min = min, max = max)

    override fun withAmount(amount: Int): TransferState = copy(params = params.copy(amount = params.amount.copy(value = amount)))

    /** With the amount limit on, the limit is the [clamped] amount; else the [amount] as it is. */
    fun effectiveLimit(amount: Int, clamped: Int): Int = if (params.amountLimit) clamped else amount
}
