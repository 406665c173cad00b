package xsna

/** What an MVI screen hands its feature on creation besides its arguments: the state it saved. */
typealias FeatureStateStore = FeatureParams
