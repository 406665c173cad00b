package common

import com.syvitix.android.data.Analytics

/** The app standby bucket that the system put the app in (UsageStatsManager's value), "app_standby_bucket". */
class StandbyBucketEvent(private val bucket: Int) {
    fun send() = Analytics.newEvent("app_standby_bucket").put("bucket", bucket).send()
}
