package xsna

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock

/** What the views of the community service rating screen report. */
sealed class UiAction {
    /** The screen is created with its arguments. */
    class Created(val arguments: Bundle?) : UiAction()

    object Refresh : UiAction()

    class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : UiAction()

    /** The benefits row was tapped. */
    class BenefitsClick(val block: CommunityServiceRatingBenefitBlock) : UiAction()
}

/** What the service rating screen asks of its feature. */
sealed class ViewItem {
    /** The first load; a rating already loaded is kept. */
    object Load : ViewItem()

    object Refresh : ViewItem()

    class OpenBenefits(val block: CommunityServiceRatingBenefitBlock) : ViewItem()
}

/** The one-off events of the service rating feature that the screen shows. */
sealed class RatingEvent {
    class ShowToast(val message: String) : RatingEvent()
}

/** The community whose service rating the screen shows. */
class RatingInput(val communityId: com.vk.dto.common.id.UserId)

/**
 * Turns the views' actions into the feature's: a screen that returns with a change
 * (RESULT_OK) reloads the rating, another result changes nothing.
 */
class ActionProcessor {
    fun process(action: UiAction): Array<ViewItem> = when (action) {
        is UiAction.Created -> arrayOf(ViewItem.Load)
        UiAction.Refresh -> arrayOf(ViewItem.Refresh)
        is UiAction.ActivityResult ->
            if (action.resultCode == Activity.RESULT_OK) arrayOf(ViewItem.Refresh) else emptyArray()
        is UiAction.BenefitsClick -> arrayOf(ViewItem.OpenBenefits(action.block))
    }
}
