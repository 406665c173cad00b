package common

import com.vk.sharing.api.dto.Target

/** How a share ended: the targets it reached and the ones whose send failed. */
class SharingResult(val sent: List<Target>, val failed: List<Target>)
