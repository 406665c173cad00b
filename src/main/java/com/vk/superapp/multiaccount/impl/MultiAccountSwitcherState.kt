package com.vk.superapp.multiaccount.impl

import com.vk.auth.multiaccount.`MultiAccountSwitcherContract$StateLoading` as StateLoading
import com.vk.superapp.multiaccount.api.MultiAccountUser

/**
 * What the account switcher shows: whether it is loading, and the accounts.
 */
data class MultiAccountSwitcherState(val loadingState: StateLoading, val accounts: List<MultiAccountUser>)
