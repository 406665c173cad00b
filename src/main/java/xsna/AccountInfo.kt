package xsna

/**
 * The signed-in account a request is made for.
 */
data class AccountInfo(val userId: Long)
