package sheet

/** How a sheet settles: [dampingRatio] 1 settles without overshoot, below 1 it springs past. */
class SpringConfig(val dampingRatio: Float)
