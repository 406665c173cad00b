package xsna

/** The account's restrictions changed (the viewer confirmed being an adult): restricted goods may now show. */
class RestrictionsUpdatedEvent : MarketEventBus.Event
