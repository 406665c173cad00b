/*
 * Bundles a good with the fromFave flag and its stat source and referrer types.
 */
package xsna

import com.vk.dto.common.Good
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource
import com.vk.stat.scheme.MobileOfficialAppsMarketStat.ReferrerItemType

class GoodOpenParams(val good: Good, val fromFave: Boolean, val source: TypeRefSource, val referrer: ReferrerItemType)
