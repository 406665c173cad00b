@file:JvmName("AnalyticsNames")

package shared

/** The name an object is reported under in analytics and logs: its class's simple name. */
fun Any.toStringForAnalytics(): String = javaClass.simpleName
