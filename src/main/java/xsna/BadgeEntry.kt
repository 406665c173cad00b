package xsna

import com.vk.dto.badges.BadgeItem
import com.vk.dto.badges.ProfileBadgeCardItem

/** One badge as the badges screens show it: the badge, how many were sent and the donut sum. */
class BadgeEntry(val badgeItem: BadgeItem, val count: Int, val donutSum: String?) {
    constructor(card: ProfileBadgeCardItem) : this(card.badge, card.count, card.donutSum)
}
