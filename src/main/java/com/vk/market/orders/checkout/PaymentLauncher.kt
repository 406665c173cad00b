/*
 * PaymentLauncher is a second name for OrderPaymentLauncher.
 */
package com.vk.market.orders.checkout

typealias PaymentLauncher = OrderPaymentLauncher
