/*
 * Makes OrderPaymentParameters usable from this package as an alias of the xsna type.
 */
package com.vk.dto.market.order

typealias OrderPaymentParameters = xsna.OrderPaymentParameters
