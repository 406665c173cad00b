package com.vk.money.createtransfer

import android.content.Context

/** The form of a money transfer, as its presenter drives it. */
interface CreateTransferView {
    fun getContext(): Context?

    fun setTitle(title: String)

    fun setAmountText(text: String)

    fun getComment(): String

    fun setSubmitEnabled(enabled: Boolean)

    fun showError(e: Exception?)

    /** The transfer was created; it waits for its payment ([status]), which is not made here. */
    fun onTransferCreated(transferId: Long, status: String)
}
