package com.vk.dto.stories

import com.vk.dto.stories.model.StoriesContainer

object StoriesUtils {

    /** Which containers of a feed block the viewer is not shown. */
    object StoriesContainerFilter {

        /** None of its stories may the viewer see. */
        @JvmStatic
        fun isExcluded(container: StoriesContainer): Boolean = container.stories.none { it.canSee }

        /** Every one of its stories was deleted. */
        @JvmStatic
        fun isHidden(container: StoriesContainer): Boolean =
            container.stories.isNotEmpty() && container.stories.all { it.deleted }
    }
}
