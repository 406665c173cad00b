package shared

import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.dto.common.id.UserId

/** An action that a catalog's holder hands to its screen (see [CatalogActionDispatcher]). */
interface CatalogAction

/** Carries out the actions of a catalog's holders on its screen and its block lists. */
fun interface CatalogActionDispatcher {
    fun dispatch(action: CatalogAction)
}

/** The profile of [ownerId] was opened from the catalog. */
data class ProfileOpenAction(val ownerId: UserId) : CatalogAction

/**
 * Changes the catalog's block lists: each list that [predicate] accepts is handed to [updater]
 * with its position, and the list it gives back takes its place.
 */
class ListUpdateAction(
    val predicate: (UIBlockList) -> Boolean,
    val updater: (UIBlockList, Int) -> UIBlockList,
) : CatalogAction {

    /** The updated list, or null where [predicate] does not accept [list]. */
    fun apply(list: UIBlockList, position: Int): UIBlockList? =
        if (predicate(list)) updater(list, position) else null
}

/** Walks a block list and the lists nested in it. */
object BlockTraversal {

    /** Calls [action] with the position and the block, for each block of [list] and of its nested lists, depth first. */
    @JvmStatic
    fun forEachBlock(list: UIBlockList, action: (Int, UIBlock) -> Unit) {
        list.blocks.forEachIndexed { position, block ->
            action(position, block)
            if (block is UIBlockList) {
                forEachBlock(block, action)
            }
        }
    }
}
