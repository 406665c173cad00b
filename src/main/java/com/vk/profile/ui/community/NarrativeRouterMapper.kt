/*
 * Extracts the NarrativeRouter from a NarrativesComponent by calling provideNarrativeRouter, for
 * use as a mapping function.
 */
package com.vk.profile.ui.community

import xsna.NarrativeRouter
import xsna.NarrativesComponent

internal object NarrativeRouterMapper : (NarrativesComponent) -> NarrativeRouter {
    override fun invoke(component: NarrativesComponent): NarrativeRouter {
        return component.provideNarrativeRouter()
    }
}
