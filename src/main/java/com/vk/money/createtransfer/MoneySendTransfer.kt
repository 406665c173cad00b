package com.vk.money.createtransfer

import com.vk.api.base.ApiRequest
import common.ChatTransferInfo
import org.json.JSONObject

/**
 * Request for "money.sendTransfer" (a name of the stand-in): creates the transfer [info] describes;
 * the answer is its id and payment status, which stays unpaid until a payment form pays it.
 */
class MoneySendTransfer(info: ChatTransferInfo) : ApiRequest<Pair<Long, String>>("money.sendTransfer") {
    init {
        param("owner_id", info.ownerId.value)
        param("amount", info.amount)
        param("fee", info.fee)
        param("message", info.msg)
        param("limit", info.limit)
        param("take_fee", info.takeFee)
        when (val source = info.source) {
            is ChatTransferInfo.PaymentSource.Card -> param("source", "card").param("card_id", source.cardId)
            ChatTransferInfo.PaymentSource.VkPay -> param("source", "vk_pay")
            ChatTransferInfo.PaymentSource.Default -> param("source", "default")
        }
    }

    override fun parse(r: JSONObject): Pair<Long, String> {
        val jo = r.getJSONObject("response")
        return jo.getLong("transfer_id") to jo.getString("status")
    }
}
