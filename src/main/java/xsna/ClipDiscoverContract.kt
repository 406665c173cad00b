/*
 * Lists the calls a clips discover holder takes: binding and changing blocks, commands, lifecycle
 * and configuration events, activity results, errors, refresh and an emptiness query.
 * createPresenter builds its CacheEvent from an optional handler.
 */
package xsna

import android.content.Intent
import android.content.res.Configuration
import com.vk.catalog2.core.blocks.UIBlock

/** The calls a clips discover holder takes from its screen. */
interface ClipDiscoverContract {
    fun onError(th: Throwable)

    fun createPresenter(eventHandler: EventHandler?): CacheEvent

    fun onBlockChanged(position: Int, catalogBlock: UIBlock)

    fun onCommand(commandId: String): Boolean

    fun bindBlock(block: UIBlock)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onConfigurationChanged(configuration: Configuration)

    fun onStart()

    fun refresh()

    fun isEmpty(): Boolean
}
