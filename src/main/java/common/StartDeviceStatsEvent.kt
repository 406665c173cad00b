package common

/** The process's memory and threads as the start recorded them. Sent as the "app_start_device_stats" statistics event; a null value is left out. */
class StartDeviceStatsEvent : DeviceStatsEvent("app_start_device_stats")
