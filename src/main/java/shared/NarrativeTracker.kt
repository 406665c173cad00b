package shared

import analytics.NarrativePublishTracker
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.NarrativePublishEventType
import com.vk.stat.scheme.EventScreenRefs
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat

/** Reports what is done with an owner's narratives, from which screen. */
open class NarrativeTracker {
    open fun trackEvent(type: NarrativePublishEventType, screen: MobileOfficialAppsCoreNavStat.EventScreen, narrative: Narrative?) {
        NarrativePublishTracker.track(type, EventScreenRefs.of(screen))
    }
}
