package com.vk.core.voip

import com.vk.stat.scheme.SchemeStat

/** Where a call was started from, for the call's stats. */
data class VoipCallSource(val source: SchemeStat.TypeVoipCallItem.Source, val screen: SchemeStat.EventScreen)
