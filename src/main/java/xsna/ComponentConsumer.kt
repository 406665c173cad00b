package xsna

/** An object that takes its components from its own DI scope (DiScope.of). */
interface ComponentConsumer
