package xsna

/**
 * The signed-in account's settings that the market checks: its adult-goods info (whether the
 * age is set and the adult age confirmed), kept as the account's info call last gave it; null
 * until then.
 */
class AccountHolder private constructor() {
    @Volatile
    private var adultInfo: AdultGoodsInfo? = null

    fun getAdultInfo(): AdultGoodsInfo? = adultInfo

    fun setAdultInfo(info: AdultGoodsInfo?) {
        adultInfo = info
    }

    companion object {
        private val instance = AccountHolder()

        @JvmStatic
        fun get(): AccountHolder = instance
    }
}

/**
 * The account's adult-goods settings.
 */
class AdultGoodsInfo(private val ageSet: Boolean, private val adultConfirmed: Boolean) {
    fun isAgeSet(): Boolean = ageSet

    fun isAdultConfirmed(): Boolean = adultConfirmed
}
