package com.vk.catalog2.core.ui.view

import android.content.Context
import com.vk.lists.DefaultErrorView

/** The error footer of a horizontal catalog list, with its retry button. */
class PaginationErrorView(context: Context) : DefaultErrorView(context)
