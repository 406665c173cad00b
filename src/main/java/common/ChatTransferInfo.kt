package common

import com.vk.dto.common.id.UserId

/** A transfer to the chat [ownerId], as it is sent. */
class ChatTransferInfo(
    val ownerId: UserId,
    val amount: Int,
    val fee: String,
    val msg: String,
    val limit: Int,
    val takeFee: Boolean,
    val source: PaymentSource,
) {
    sealed class PaymentSource {
        object Default : PaymentSource()

        class Card(val cardId: String) : PaymentSource()

        object VkPay : PaymentSource()
    }
}
