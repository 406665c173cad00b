/*
 * Enumerates three stop reasons and carries no fields or behaviour.
 */
package com.vk.ecomm.classified.product.dto

enum class ClassifiedsStopReasonEnum {
    SOLD_HERE,
    SOLD_NOT_HERE,
    ANOTHER_REASON
}
