package xsna

import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative
import com.vk.navigation.Navigator
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat

/**
 * Opens a community's or user's narratives (story collections).
 */
interface NarrativeRouter {
    /** The screen that plays [narrative], opened from [screen]. */
    fun createNarrativeScreen(narrative: Narrative, screen: MobileOfficialAppsCoreNavStat.EventScreen): Navigator

    /** The list of [ownerId]'s narratives, opened from [screen]; [forResult]: it answers whether they changed. */
    fun createNarrativesListScreen(ownerId: UserId, screen: MobileOfficialAppsCoreNavStat.EventScreen, forResult: Boolean): Navigator
}
