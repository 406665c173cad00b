package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/**
 * Stand-in for the in-app wallet (VK Pay): no payment is ever made. The screen refuses each
 * payment it is opened for: it hands back FAILED at once and closes.
 */
class VkPayFragment : FragmentImpl() {
    enum class PaymentResult { SUCCESS, CANCELLED, FAILED }

    class Builder(orderId: Int) : Navigator(VkPayFragment::class.java) {
        init {
            args.putInt("order_id", orderId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishWithResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT, PaymentResult.FAILED.name))
    }

    companion object {
        private const val KEY_RESULT = "vk_pay_result"

        /** No result (or an unknown one) reads as CANCELLED. */
        @JvmStatic
        fun getPaymentResult(data: Intent?): PaymentResult =
            PaymentResult.entries.firstOrNull { it.name == data?.getStringExtra(KEY_RESULT) } ?: PaymentResult.CANCELLED
    }
}
