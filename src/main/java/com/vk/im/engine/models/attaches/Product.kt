/*
 * Holds product pricing data: current and old price, currency, discount, orders count and
 * merchant. It is written through Serializer and rebuilt by CREATOR.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

class Product(
    val price: Int,
    val currencyCode: String,
    val oldPrice: Int,
    val ordersCount: Int,
    val discount: Int,
    val merchant: Merchant
) : Serializer.StreamParcelableAdapter() {

    /**
     * The write order is price, currencyCode, oldPrice, discount, ordersCount, merchant. Discount
     * comes before ordersCount here, unlike the constructor's parameter order, so the reader must
     * use named arguments to keep the two aligned.
     */
    override fun serializeTo(s: Serializer) = with(s) {
        writeInt(price)
        writeString(currencyCode)
        writeInt(oldPrice)
        writeInt(discount)
        writeInt(ordersCount)
        // Stores the enum constant's name (for example ALIEXPRESS), not its lowercase alias.
        writeString(merchant.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false
        if (price != other.price) return false
        if (currencyCode != other.currencyCode) return false
        if (oldPrice != other.oldPrice) return false
        if (ordersCount != other.ordersCount) return false
        if (discount != other.discount) return false
        if (merchant != other.merchant) return false
        return true
    }

    override fun hashCode(): Int {
        var result = price
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + oldPrice
        result = 31 * result + ordersCount
        result = 31 * result + discount
        result = 31 * result + merchant.hashCode()
        return result
    }

    override fun toString(): String {
        return "Product(price=$price, currencyCode=$currencyCode, oldPrice=$oldPrice, ordersCount=$ordersCount, discount=$discount, merchant=$merchant)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Product> {
            // A currencyCode of null makes the !! throw. The merchant lookup matches by enum name,
            // so an unknown or null name falls back to NONE instead of failing.
            override fun createFromSerializer(s: Serializer): Product = with(s) {
                // Read in the same order as writeToSerializer writes
                Product(
                    price = readInt(),
                    currencyCode = readString()!!,
                    oldPrice = readInt(),
                    discount = readInt(),
                    ordersCount = readInt(),
                    merchant = readString().let { name ->
                        Merchant.values().firstOrNull { it.name == name } ?: Merchant.NONE
                    }
                )
            }

            override fun newArray(size: Int): kotlin.Array<Product?> = arrayOfNulls(size)
        }
    }

}
