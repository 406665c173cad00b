package com.vk.auth.accountmanager

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.vk.dto.common.id.UserId

/**
 * The app's accounts in the system account manager: one account per signed-in user, of the
 * app's account type (its package name), with the user's id in the account's user data.
 */
class AccountManagerImpl {

    /**
     * Null when the system account manager can't be had for the context.
     */
    fun create(contextProvider: () -> Context): Manager? {
        val context = contextProvider()
        val manager = AccountManager.get(context) ?: return null
        return Manager(manager, context.packageName)
    }

    class Manager(private val manager: AccountManager, private val accountType: String) {
        fun accounts(): List<Entry> = manager.getAccountsByType(accountType).map { Entry(it, manager) }
    }

    class Entry(private val account: Account, private val manager: AccountManager) {
        fun accountName(): String = account.name

        /**
         * A missing or broken id gives UserId.DEFAULT.
         */
        fun userId(): UserId = manager.getUserData(account, KEY_USER_ID)?.toLongOrNull()?.let { UserId(it) } ?: UserId.DEFAULT
    }

    companion object {
        const val KEY_USER_ID = "user_id"
    }
}
