package com.syvitix.android.fragments.money

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The money transfers' help pages, opened in the browser. */
object MoneyWebViewFragment {
    @JvmStatic
    fun open(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
