package common

import screens.FixedOrientationScreen

/**
 * A screen that names its orientation; see [FixedOrientationScreen].
 */
interface ScreenOrientationOwner : FixedOrientationScreen
