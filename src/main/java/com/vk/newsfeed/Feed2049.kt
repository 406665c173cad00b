/*
 * Reads the newsfeed tabs experiment once and maps its variant to the fragment classes opened as
 * the main feed and as the discover screen, plus flags other code can check. A disabled feature, a
 * missing toggle or value, or a variant other than 1 or 2 all fall back to the default layout.
 */
package com.vk.newsfeed

import com.vk.core.extensions.toIntegerOrNull
import com.vk.core.fragments.BaseFragment
import com.vk.discover.DiscoverFragment
import com.vk.discover.DiscoverTabFragment
import com.vk.dto.discover.DiscoverItem
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object Feed2049 {
    /**
     * Lazy, so the toggle is read once per process and later toggle changes are not seen. Example:
     * enabled with value "2" gives moving_discover, value "1" gives moving_discover_short.
     */
    private val type: ExperimentType by lazy {
        when {
            FeatureManager.isEnabled(Features.Type.EXPERIMENT_NEWSFEED_TABS) -> {
                val param = FeatureManager.getToggle(Features.Type.EXPERIMENT_NEWSFEED_TABS)
                val paramValue = param?.value
                val variantNumber = if (param != null && paramValue != null) {
                    paramValue.toIntegerOrNull()
                } else null

                when (variantNumber) {
                    1 -> ExperimentType.moving_discover_short
                    2 -> ExperimentType.moving_discover
                    else -> ExperimentType.default
                }
            }

            else -> ExperimentType.default
        }
    }

    /**
     * Rejects gateway, stories, lazy stories and title templates; any other template, and null, is
     * allowed.
     */
    fun isTemplateAllowed(template: DiscoverItem.Template?): Boolean {
        return template !in arrayOf(
                DiscoverItem.Template.GATEWAYS,
                DiscoverItem.Template.STORIES,
                DiscoverItem.Template.LAZY_STORIES,
                DiscoverItem.Template.TITLE)
    }

    fun isExperimentActive(): Boolean {
        return type != ExperimentType.default
    }

    /**
     * True for both moving variants; isMovingDiscoverShort narrows it to the short one.
     */
    fun isMovingDiscover(): Boolean {
        return type == ExperimentType.moving_discover || type == ExperimentType.moving_discover_short
    }

    fun isMovingDiscoverShort(): Boolean {
        return type == ExperimentType.moving_discover_short
    }

    fun isMovingDiscoverAny(): Boolean {
        return isMovingDiscover()
    }

    /**
     * The when is exhaustive over the enum, so a new variant must be mapped here and in
     * getDiscoverFragmentClass.
     */
    fun getMainFragmentClass(): Class<out BaseFragment> {
        return when (type) {
            ExperimentType.default -> NewsfeedFragment::class.java

            ExperimentType.moving_discover,
            ExperimentType.moving_discover_short -> NewsfeedDiscoverFragment::class.java
        }
    }

    fun getDiscoverFragmentClass(): Class<out BaseFragment> {
        return when (type) {
            ExperimentType.default -> DiscoverFragment::class.java

            ExperimentType.moving_discover,
            ExperimentType.moving_discover_short -> DiscoverTabFragment::class.java
        }
    }

    private enum class ExperimentType {
        default, moving_discover, moving_discover_short
    }
}
