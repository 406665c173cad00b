/*
 * Builds one "app_start_details" analytics event. The constructor creates it with is_new_version,
 * and each setter writes one field into it and returns this builder so calls can chain. send then
 * dispatches the event.
 */
package common

import com.syvitix.android.data.Analytics

/** The details of a start (storage, device, battery, install) after the first launch. Sent as the "app_start_details" statistics event; a null value is left out. */
class AppStartDetailsEvent(newVersion: Boolean) {
    /**
     * Created once for each instance, and every setter writes into this same event object.
     */
    private val event = Analytics.newEvent("app_start_details").put("is_new_version", newVersion)

    fun setExternalStorageSize(value: Int?) = apply { event.put("external_storage_size", value) }

    fun setInternalStorageSize(value: Int?) = apply { event.put("internal_storage_size", value) }

    fun setDeviceModel(value: String?) = apply { event.put("device_model", value) }

    fun setDeviceManufacturer(value: String?) = apply { event.put("device_manufacturer", value) }

    fun setPowerSaveMode(value: Boolean?) = apply { event.put("power_save_mode", value) }

    fun setBatteryState(value: String?) = apply { event.put("battery_state", value) }

    fun setBatteryLevel(value: Int?) = apply { event.put("battery_level", value) }

    fun setInstalledFromStore(value: Boolean?) = apply { event.put("installed_from_store", value) }

    fun setEmulator(value: Boolean?) = apply { event.put("emulator", value) }

    fun setRooted(value: Boolean?) = apply { event.put("rooted", value) }

    fun setTablet(value: Boolean?) = apply { event.put("tablet", value) }

    fun setInstallerPackage(value: String?) = apply { event.put("installer_package", value) }

    fun setNewVersionInstallerPackage(value: String?) = apply { event.put("new_version_installer_package", value) }

    fun setStartMethod(value: Int?) = apply { event.put("start_method", value) }

    /**
     * Only fields set before this call are in the event that is sent.
     */
    fun send() = event.send()
}
