package shared

/**
 * The last row of a service rating benefit list: how many points the list holds.
 */
data class BenefitPointsCountItem(val count: Int) : ListItem
