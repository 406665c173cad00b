package com.vk.navigation

import android.os.Bundle

/**
 * A screen that is not opened twice with equal arguments: an instance that has the same args is
 * brought to the top instead.
 */
interface ArgsComparableFragment {
    fun hasSameArgs(args: Bundle?): Boolean
}
