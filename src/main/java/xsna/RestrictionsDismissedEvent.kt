package xsna

/** A restriction sheet of the moderation (only for adults, confirm the age) was closed. */
class RestrictionsDismissedEvent : MarketBridge.MarketEvent
