package com.syvitix.android

/** The complaint's kinds in the order the report menu lists them, as the API's reason codes. */
class ReportContentActivity {
    companion object {
        /** Spam, child abuse, extremism, violence, drugs, adult content, insults. */
        @JvmField
        val reasons = intArrayOf(0, 1, 2, 3, 4, 5, 6)
    }
}
