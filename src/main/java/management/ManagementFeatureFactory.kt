package management

/** Makes the management feature of the call's broadcast, one for each screen that shows it. */
class ManagementFeatureFactory private constructor() {
    fun create(): ManagementFeature = ManagementFeature()

    companion object {
        @JvmStatic
        val instance = ManagementFeatureFactory()
    }
}
