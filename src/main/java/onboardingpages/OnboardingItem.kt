package onboardingpages

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One onboarding page: its picture, title, text and the text of the button that leaves it.
 */
data class OnboardingItem(
    @DrawableRes val imageRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    @StringRes val buttonTextRes: Int
)
