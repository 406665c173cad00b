package common

/** An amount of money in [currency]. */
data class MoneyAmount(val value: Int, val currency: String)
