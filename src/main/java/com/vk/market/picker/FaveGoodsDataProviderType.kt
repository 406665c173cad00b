/*
 * Two kinds of saved items, goods and services.
 */
package com.vk.market.picker

enum class FaveGoodsDataProviderType {
    GOODS, SERVICES
}
