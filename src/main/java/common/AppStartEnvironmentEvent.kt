package common

import com.syvitix.android.data.Analytics

/** Where the app starts: screen, carrier, network, locale, time zone, the device's year class and the launch source. Sent as the "app_start_environment" statistics event; a null value is left out. */
class AppStartEnvironmentEvent(newVersion: Boolean) {
    private val event = Analytics.newEvent("app_start_environment").put("is_new_version", newVersion)

    fun setScreenSize(value: String?) = apply { event.put("screen_size", value) }

    fun setScreenDensity(value: Float?) = apply { event.put("screen_density", value) }

    fun setCarrier(value: String?) = apply { event.put("carrier", value) }

    fun setNetworkType(value: String?) = apply { event.put("network_type", value) }

    fun setLocale(value: String?) = apply { event.put("locale", value) }

    fun setTimezone(value: String?) = apply { event.put("timezone", value) }

    fun setYearClass(value: Int?) = apply { event.put("year_class", value) }

    fun setLaunchSource(value: String?) = apply { event.put("launch_source", value) }

    fun send() = event.send()
}
