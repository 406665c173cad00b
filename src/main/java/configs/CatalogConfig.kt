package configs

import android.app.Activity
import android.os.Bundle
import com.vk.catalog2.core.holders.BaseHolder

/** What a catalog screen shows: the holder that makes the screen's view from its arguments. */
abstract class CatalogConfig(arguments: Bundle?, activity: Activity) : BaseHolder(arguments, activity)
