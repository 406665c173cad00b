package xsna

import com.vk.im.engine.commands.BaseImEngineCmd
import io.reactivex.Single

/**
 * Where features send engine commands.
 */
interface IMStore {
    fun <V : Any> submitSingle(tag: Any?, cmd: BaseImEngineCmd<V>): Single<V>
}
