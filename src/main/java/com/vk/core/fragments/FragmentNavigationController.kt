/*
 * Drives screen navigation over a group of fragment stacks, one per root fragment class, and keeps
 * them in step with a FragmentManager. Public calls go through enqueueOrRun: they run at once when
 * no deferred work is queued, and otherwise wait in pendingActions. Each transition changes the
 * FStackGroup, adds or shows the target fragment through addOrShow, and commits. Hiding or
 * removing the outgoing fragment is deferred into pendingActions, and after the commit the
 * listener gets onFragmentChanged with drainPendingActions as its callback. Launches for result
 * are kept in the serializable state and delivered when the launched entry is popped.
 */
package com.vk.core.fragments

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.core.fragments.stack.FStack
import com.vk.core.fragments.stack.FStackGroup
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppStateCache
import com.vk.core.util.UiThreadGuard
import java.util.LinkedList

/**
 * containerId is the view new fragments are added into, and list seeds the stack group.
 */
class FragmentNavigationController constructor(
    private val manager: FragmentManager,
    list: List<FragmentEntry>,
    private val fragmentNavigationListener: FragmentNavigationCallback,
    private val containerId: Int
) : BackStackListener {
    /**
     * Links the id of a launching fragment to the id of the entry it launched and the caller's
     * request code. Value equality lets launchInfos.remove drop the matching record.
     */
    class LaunchForResultInfo(
        val idFrom: String,
        val idTo: String,
        val reqCode: Int
    ) : Serializer.StreamParcelableAdapter() {
        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<LaunchForResultInfo> =
                object : Serializer.Creator<LaunchForResultInfo> {
                    // Reads the fields in the order serializeTo writes them. A null string fails
                    // the !! check and throws.
                    override fun createFromSerializer(s: Serializer): LaunchForResultInfo =
                        LaunchForResultInfo(s.readString()!!, s.readString()!!, s.readInt())

                    override fun newArray(size: Int) = arrayOfNulls<LaunchForResultInfo>(size)
                }
        }

        override fun serializeTo(s: Serializer) {
            s.writeString(idFrom)
            s.writeString(idTo)
            s.writeInt(reqCode)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LaunchForResultInfo) return false
            return idFrom == other.idFrom && idTo == other.idTo && reqCode == other.reqCode
        }

        /**
         * Combines the fields with the usual multiplier of 31, consistent with equals: equal infos
         * give equal hashes.
         */
        override fun hashCode(): Int {
            var result = idFrom.hashCode()
            result = 31 * result + idTo.hashCode()
            result = 31 * result + reqCode
            return result
        }

        override fun toString(): String =
            "LaunchForResultInfo(idFrom=$idFrom, idTo=$idTo, reqCode=$reqCode)"
    }

    /**
     * Holds a result taken from a fragment as it is removed. requestCode is filled from that
     * fragment's resultCode, and popBackStack passes it on as the second argument of
     * onFragmentResult.
     */
    private class IntentResult(val requestCode: Int, val data: Intent?)

    /**
     * Listener notification set by the latest addOrShow and run once, right after the next commit
     * in completeManagerAttach.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Deferred work: hides and removals of outgoing fragments, plus navigation calls that arrived
     * while such work was queued. While this list is non-empty, enqueueOrRun queues instead of
     * running.
     */
    private val pendingActions = ArrayList<() -> Unit>()

    /**
     * Replaced as a whole by restoreState.
     */
    private var state: FragmentNavigationControllerState = FragmentNavigationControllerState(list)

    /**
     * Registers as the manager's BackStackListener, so the manager can ask for getBackStackSize
     * and hand fragments to removeFromBackStack.
     */
    init {
        manager.setBackStackListener(this)
    }

    /**
     * Forward navigation: the entry goes onto the stack group, the new fragment animates in, and
     * the current fragment is hidden later through the deferred queue.
     */
    fun show(entry: FragmentEntry): Unit = enqueueOrRun {
        state.stackGroup.push(entry)

        manager.beginTransaction()
        manager.setCustomAnimations(R.anim.fr_enter, R.anim.fr_exit)
        addOrShow(entry, without = null)
        completeManagerAttach(manager)
    }

    fun showForResult(currentFragment: BaseFragment, entry: FragmentEntry, reqCode: Int) {
        enqueueOrRun {
            state.stackGroup.push(entry)

            manager.beginTransaction()
            val fr = addOrShow(entry, without = null)
            completeManagerAttach(manager)

            // The result link is recorded only when the caller has an entry id. Without one, the
            // new fragment is still shown but nothing is delivered back.
            FragmentEntry.idOf(currentFragment)?.let {
                state.launchInfos.add(
                    LaunchForResultInfo(
                        idFrom = it,
                        idTo = entry.id,
                        reqCode = reqCode
                    )
                )

                fr.setLaunchedForResult(true)
            }
        }
    }

    fun clearStack() {
        removeAll { true }
    }

    /**
     * Null when nothing is current, or when the manager holds no fragment under the current
     * entry's id.
     */
    fun getCurrentFragment(): BaseFragment? = state.currentEntry?.let { manager.findFragment(it.id) }

    /**
     * Scans a copy of all stacks in copyTo order and returns the first live fragment whose entry
     * has exactly the given class. An entry of that class with no fragment in the manager is
     * skipped, and subclasses do not match.
     */
    fun findFragment(fragment: Class<out BaseFragment>): BaseFragment? {
        var finished = false
        var fr: BaseFragment? = null

        val stack = LinkedList<FragmentEntry>()
        state.stackGroup.copyTo(stack)

        stack.find {
            finished = false

            if (it.fragmentClass == fragment) {
                fr = it.findFragment(manager)?.also {
                    finished = true
                }
            } else {
                finished = false
            }

            finished
        }

        return fr
    }

    /**
     * Matching fragments are removed inside this transaction at once rather than deferred. If the
     * current entry was removed, the base of the front stack is then shown; otherwise the
     * still-current entry is shown again.
     */
    fun removeAll(filter: (FragmentEntry) -> Boolean) = enqueueOrRun {
        manager.beginTransaction()

        val list = LinkedList<FragmentEntry>()
        state.stackGroup.copyTo(list)
        list.forEach {
            if (filter(it)) {
                it.findFragment(manager)?.let {
                    manager.remove(it)
                }
                state.stackGroup.removeEntry(it)

                if (state.currentEntry == it)
                    state.currentEntry = null
            }
        }

        completeManagerAttach(manager)

        state.stackGroup.sinkEmptyStacks()
        if (state.currentEntry == null && !state.stackGroup.top.isEmpty()) {
            showStackOrClearIfShowed(state.stackGroup.top.base !!)
        } else if (state.currentEntry != null) {
            addOrShow(state.currentEntry !!)
        }
    }

    /**
     * Returns the root class of the stack holding fr. For a stack [Feed, Post], both fragments
     * give Feed. For a stack [Feed] alone, only a Feed fragment gives Feed. A fragment found in no
     * stack gives null.
     */
    fun findRootClass(fr: BaseFragment): Class<out BaseFragment>? {
        val stack = state.stackGroup.findStack(fr.fragmentEntry)
        val rootClass = stack?.base?.fragmentClass
        return rootClass.takeIf { stack?.size() ?: 0 > 1 || fr.javaClass == rootClass }
    }

    /**
     * If the front stack is not the root's stack, that stack is brought forward and shown at its
     * top, cleared down to the root first when forceClear is set. If it already is in front, the
     * stack is cleared down to the root. For example, tapping Feed while showing [Feed, Post] pops
     * Post, and tapping it again with only [Feed] left reports a reselect.
     */
    fun showStackOrClearIfShowed(root: FragmentEntry, forceClear: Boolean = false) {
        enqueueOrRun {
            manager.beginTransaction()

            val base = state.stackGroup.top.base
            if (base == null || base.fragmentClass != root.fragmentClass || state.stackGroup.top.isEmpty()) {
                // Stacks are matched by root fragment class, not by entry id.
                state.stackGroup.bringToFront(root) { v1, v2 -> (v1?.fragmentClass == v2?.fragmentClass) }

                val stackB = state.stackGroup.top

                if (forceClear) {
                    clearStackByFr(stackB, root)
                }

                // When clearing emptied the stack, or it never held an entry, the root is pushed
                // so there is always something to show.
                if (stackB.isEmpty())
                    stackB.push(root)

                addOrShow(stackB.peek() !!)
            } else {
                val stack = state.stackGroup.top
                // Only the root is shown: asking for it again is a reselect.
                if (stack.size() == 1) {
                    fragmentNavigationListener.onFragmentReselected(getCurrentFragment())
                }
                clearStackByFr(stack, root)
                if (stack.isEmpty())
                    stack.push(root)

                addOrShow(stack.peek() !!)
            }

            completeManagerAttach(manager)

            // Reports the root class of whichever stack ended up in front.
            state.stackGroup.top.base?.fragmentClass?.let { fragmentNavigationListener.onTabSelected(it) }
        }
    }

    /**
     * Brings the root's stack to the front and shows entry on top of it.
     */
    fun showOnStack(root: FragmentEntry, entry: FragmentEntry) {
        enqueueOrRun {
            manager.beginTransaction()

            state.stackGroup.bringToFront(root) { v1, v2 -> (v1?.fragmentClass == v2?.fragmentClass) }
            val stack = state.stackGroup.top

            when {
                stack.isEmpty() -> stack.push(entry)
                // Pushing is skipped when the top already has the entry's class, so repeating the
                // call only shows that top entry again.
                stack.peek()?.fragmentClass != entry.fragmentClass -> stack.push(entry)
            }

            addOrShow(stack.peek() !!)
            completeManagerAttach(manager)

            state.stackGroup.top.base?.fragmentClass?.let { fragmentNavigationListener.onTabSelected(it) }
        }
    }

    /**
     * Pops from the top until an entry of the root's class is on top, and empties the stack if
     * there is none. Each popped fragment's removal is deferred. When other work is already
     * queued, the whole loop waits in the queue.
     */
    private fun clearStackByFr(currentStack: FStack, root: FragmentEntry) {
        enqueueOrRun {
            while (!currentStack.isEmpty()) {
                if (currentStack.peek()?.fragmentClass == root.fragmentClass) {
                    break
                }
                remove(currentStack.peek())
                currentStack.pop()
            }
        }
    }

    /**
     * A fragment that is current leaves through a normal back step. Any other fragment is taken
     * out of its stack directly.
     */
    override fun removeFromBackStack(fr: BaseFragment) {
        enqueueOrRun {
            if (state.currentEntry == fr.fragmentEntry) {
                popBackStack()
            } else {
                fr.fragmentEntry?.let { entry ->
                    state.launchInfos.firstOrNull { it.idTo == entry.id }?.let {
                        state.launchInfos.remove(it)
                    }

                    remove(entry)
                    state.stackGroup.removeEntry(entry)

                    state.stackGroup.sinkEmptyStacks()

                    // Runs the deferred removal and anything queued behind it now, because no
                    // screen change notification follows here to do it.
                    drainPendingActions()
                }
            }
        }
    }

    /**
     * Returns true when the back press was handled. Queued deferred work comes first: it is
     * drained instead of navigating.
     */
    fun popBackStack(): Boolean {
        if (pendingActions.isNotEmpty()) {
            drainPendingActions()
            return true
        }

        // There is nothing to pop when no stack holds more than one entry.
        if (state.stackGroup.maxStackSize() <= 1) return false

        manager.beginTransaction()

        // Removal is deferred, so the popped fragment still exists when addOrShow looks it up as
        // the outgoing fragment.
        val deadEntry = state.stackGroup.top.pop()
        val manForResultInfo = remove(deadEntry)

        state.stackGroup.sinkEmptyStacks()
        val newEntry = state.stackGroup.top.peek() !!
        val newFr = addOrShow(newEntry, deadEntry)

        state.stackGroup.top.base?.fragmentClass?.let { fragmentNavigationListener.onTabSelected(it) }

        completeManagerAttach(manager)

        // The result goes to the fragment that launched the popped entry. It is looked up in the
        // manager first and then in the new fragment's innerFragmentManager. The record is dropped
        // only if the popped fragment yielded a result.
        state.launchInfos.firstOrNull { it.idTo == deadEntry?.id }?.let {
            manForResultInfo?.let { resInfo ->
                var fr = manager.findFragment(it.idFrom)
                if (fr == null) {
                    fr = newFr.innerFragmentManager.findFragment(it.idFrom)
                }

                fr?.onFragmentResult(it.reqCode, resInfo.requestCode, resInfo.data)

                state.launchInfos.remove(it)
            }
        }

        return true
    }

    /**
     * Commits first, then notifies, so the listener sees the committed transaction.
     */
    private fun completeManagerAttach(fragmentManager: FragmentManager) {
        fragmentManager.commit()

        pendingAction?.invoke()
        pendingAction = null
    }

    private fun addOrShow(entry: FragmentEntry, without: FragmentEntry? = null): BaseFragment {
        // Going back, the outgoing fragment is the popped one. Showing the current entry again has
        // no outgoing fragment. Otherwise the current fragment is hidden (deferred) and becomes
        // the outgoing one.
        val fragmentOld = if (without != null) {
            manager.findFragment(without.id)
        } else if (entry == state.currentEntry) {
            null
        } else {
            hide(state.currentEntry)
        }

        // The entry id is used both to look up and to add the fragment, so an entry whose fragment
        // exists is shown again rather than created anew.
        val prev = manager.findFragment(entry.id)

        val fr = if (prev == null) {
            entry.createFragment().also {
                manager.add(containerId, it, entry.id)
            }
        } else {
            prev.also { manager.show(it) }
        }

        val forwardNav = without == null
        state.currentEntry = entry

        // Stored rather than called, so that completeManagerAttach runs it after commit. The
        // listener receives drainPendingActions as the callback that runs the deferred hide or
        // remove.
        pendingAction = {
            fragmentNavigationListener.onFragmentChanged(fragmentOld, fr, forwardNav) { drainPendingActions() }
        }

        return fr
    }

    private fun enqueueOrRun(action: () -> Unit) {
        // The queue is a plain ArrayList with no locking, so every call is held to the UI thread.
        UiThreadGuard.assertUiThread()
        if (pendingActions.isNotEmpty()) {
            pendingActions.add(action)
        } else {
            action.invoke()
        }
    }

    fun hasPendingActions(): Boolean = pendingActions.isNotEmpty()

    fun isStateSaved(): Boolean = manager.isStateSaved()

    /**
     * Runs the action on the fragment of each entry in the stacks that the manager holds.
     */
    fun forEachFragment(action: (BaseFragment) -> Unit) {
        // Copying first keeps the iteration apart from changes the action makes to the stacks.
        val list = LinkedList<FragmentEntry>()
        state.stackGroup.copyTo(list)
        list.forEach { entry -> entry.findFragment(manager)?.let(action) }
    }

    /**
     * If a fragment in the stacks matches, its entry is moved to the top of the front stack and
     * shown; otherwise the entry is shown as a new screen.
     */
    fun openOrMoveToTop(entry: FragmentEntry, matches: (Fragment) -> Boolean) = enqueueOrRun {
        val list = LinkedList<FragmentEntry>()
        state.stackGroup.copyTo(list)
        // The first match in copyTo order wins.
        val existing = list.firstOrNull { e -> e.findFragment(manager)?.let(matches) == true }
        if (existing == null) {
            show(entry)
        } else {
            // Taking the entry out and pushing it again moves it to the top, and addOrShow then
            // finds its existing fragment by id instead of creating one.
            state.stackGroup.removeEntry(existing)
            state.stackGroup.push(existing)

            manager.beginTransaction()
            addOrShow(existing)
            completeManagerAttach(manager)
        }
    }

    /**
     * Fragments that match are taken off the stacks first, so the entry opens afresh.
     */
    fun openInNewTask(entry: FragmentEntry, matches: (Fragment) -> Boolean) = enqueueOrRun {
        // show goes through enqueueOrRun too, so if removeAll left removals queued, the new entry
        // opens only when the queue drains.
        removeAll { e -> e.findFragment(manager)?.let(matches) == true }
        show(entry)
    }

    /**
     * The queue is copied and cleared before running. Work that actions queue again, such as hides
     * and removals, waits for the next drain, and a queued navigation call runs directly only
     * while the queue is empty. Everything runs in one transaction that is committed at the end.
     */
    private fun drainPendingActions() {
        if (pendingActions.isEmpty()) return
        manager.beginTransaction()
        val toRun = ArrayList(pendingActions)
        pendingActions.clear()
        for (action in toRun) {
            action.invoke()
        }
        manager.commit()
    }

    /**
     * Returns the BaseFragment associated with [entry], or null when none exists or [entry] is null.
     * Clears [FragmentNavigationControllerState.currentEntry] synchronously when [entry] is the
     * current entry. Hiding the fragment is deferred to [drainPendingActions].
     */
    private fun hide(entry: FragmentEntry?): BaseFragment? {
        return entry?.let { toHide ->
            val fr = manager.findFragment(toHide.id)
            if (fr != null) {
                if (toHide == state.currentEntry) {
                    state.currentEntry = null
                }

                pendingActions.add { manager.hide(fr) }
                fr
            } else {
                null
            }
        }
    }

    /**
     * Like [hide], but defers removing the fragment and returns its result code and data
     * as an [IntentResult].
     */
    private fun remove(entry: FragmentEntry?): IntentResult? {
        return entry?.let { toDetach ->
            val fr = manager.findFragment(toDetach.id)
            if (fr != null) {
                if (toDetach == state.currentEntry) {
                    state.currentEntry = null
                }

                pendingActions.add { manager.remove(fr) }
                // Read now while the fragment still exists, since its removal is only queued.
                IntentResult(requestCode = fr.resultCode, data = fr.resultData)
            } else {
                null
            }
        }
    }

    /**
     * Holds everything saveState keeps: the launch records, the stacks and the current entry.
     */
    class FragmentNavigationControllerState : Serializer.StreamParcelableAdapter {
        val launchInfos: LinkedList<LaunchForResultInfo>
        val stackGroup: FStackGroup
        var currentEntry: FragmentEntry?

        constructor(list: List<FragmentEntry>) {
            launchInfos = LinkedList()
            stackGroup = FStackGroup(list)
            currentEntry = null
        }

        /**
         * Reads in the order serializeTo writes: launch records, stack group, then the nullable
         * current entry. A missing stack group fails the !! check and throws.
         */
        constructor(s: Serializer) {
            launchInfos =
                LinkedList(
                    s.readArrayList<LaunchForResultInfo>(
                        FragmentEntry::class.java.classLoader
                    ) as Collection<LaunchForResultInfo>
                )
            stackGroup = s.readStreamParcelable<FStackGroup>(
                FStackGroup::class.java.classLoader
            )!! as FStackGroup
            currentEntry =
                s.readStreamParcelable<FragmentEntry>(FragmentEntry::class.java.classLoader) as FragmentEntry?
        }

        override fun serializeTo(s: Serializer) {
            s.writeStreamParcelableList(launchInfos)
            s.writeStreamParcelable(stackGroup)
            s.writeStreamParcelable(currentEntry)
        }

        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<FragmentNavigationControllerState> =
                object :
                    Serializer.Creator<FragmentNavigationControllerState> {
                    override fun createFromSerializer(s: Serializer): FragmentNavigationControllerState =
                        FragmentNavigationControllerState(s)

                    override fun newArray(size: Int) = arrayOfNulls<FragmentNavigationControllerState>(size)
                }
        }
    }

    /**
     * Stores the state through AppStateCache under KEY_STATE. The deferred queue and the pending
     * notification are not saved.
     */
    fun saveState(bundle: Bundle) {
        AppStateCache.putCachedParcelable(bundle, KEY_STATE, state)
    }

    /**
     * Leaves the current state untouched when nothing is found under the key.
     */
    fun restoreState(bundle: Bundle) {
        val deserializedState = AppStateCache.getCachedParcelable(
            bundle, KEY_STATE, FragmentNavigationControllerState::class.java
        )
        if (deserializedState != null) {
            state = deserializedState
        }
    }

    /**
     * Reports the longest stack's size as the back stack size, the same measure popBackStack
     * checks.
     */
    override fun getBackStackSize(): Int = state.stackGroup.maxStackSize()

    companion object {
        private const val KEY_STATE = "_fragment_navigation_controller_key_state"
    }
}
