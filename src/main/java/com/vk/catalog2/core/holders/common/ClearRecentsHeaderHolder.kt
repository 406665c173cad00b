package com.vk.catalog2.core.holders.common

import shared.CatalogEventBus

/** The header of the recent items, with their "clear" action. */
class ClearRecentsHeaderHolder(events: CatalogEventBus) : ClearRecentsHolder(events)
