/*
 * Defines the request that fetches a receiver's transfer terms and parses the answer into one
 * result: the receiver info, the payment methods and the sender's cards. Fields missing from the
 * answer take the defaults of optInt, optString and optBoolean, such as 0, empty text or false.
 */
package com.vk.money.createtransfer

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.money.CardTransferMethod
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyReceiverInfo
import com.vk.dto.money.MoneyTransferMethod
import com.vk.dto.money.VkPayTransferMethod
import org.json.JSONObject

/** What a transfer to [ownerId] allows and how the sender may pay it. */
class TransferInfoResult(
    val receiverInfo: MoneyReceiverInfo,
    val transferMethods: List<MoneyTransferMethod>,
    val cardsResult: CardsResult,
)

/** Request for "money.getTransferInfo" (a name of the stand-in) of the receiver owner_id. */
class MoneyGetTransferInfo(ownerId: UserId) : ApiRequest<TransferInfoResult>("money.getTransferInfo") {
    init {
        param("owner_id", ownerId.value)
    }

    override fun parse(r: JSONObject): TransferInfoResult {
        val jo = r.getJSONObject("response")
        // An empty info_text becomes null, so a missing text and an empty one look the same.
        val info = MoneyReceiverInfo(
            jo.optInt("min_amount"),
            jo.optInt("max_amount"),
            jo.optInt("max_receiver_limit"),
            jo.optString("currency"),
            jo.optString("info_text").ifEmpty { null },
            jo.optBoolean("vk_pay_available"),
        )
        val methods = ArrayList<MoneyTransferMethod>()
        val ja = jo.optJSONArray("methods")
        // A missing methods array gives no methods rather than an error.
        for (i in 0 until (ja?.length() ?: 0)) {
            val m = ja!!.getJSONObject(i)
            // Methods of any other type are skipped. A vk_pay status that is JSON null is kept as
            // null.
            when (m.optString("type")) {
                "vk_pay" -> methods += VkPayTransferMethod(if (m.isNull("status")) null else m.optString("status"), m.optInt("balance"), m.optString("title").ifEmpty { null })
                "card" -> methods += CardTransferMethod(m.optInt("max_amount"))
            }
        }
        val cards = jo.optJSONArray("cards")
        // A missing cards array gives an empty card list.
        val list = (0 until (cards?.length() ?: 0)).map { cards!!.getJSONObject(it).let { c -> MoneyCard(c.optString("id"), c.optString("title")) } }
        return TransferInfoResult(info, methods, CardsResult(list))
    }
}
