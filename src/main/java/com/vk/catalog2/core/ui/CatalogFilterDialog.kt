package com.vk.catalog2.core.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vk.catalog2.core.api.dto.CatalogFilterData

/** The choice among a catalog's filters: the chosen one's id goes to [onFilterChanged] when it changes. */
object CatalogFilterDialog {

    fun show(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit): AlertDialog {
        val selected = data.indexOfFirst { it.selected }
        return AlertDialog.Builder(ctx)
            .setSingleChoiceItems(data.map { it.text }.toTypedArray(), selected) { dialog, which ->
                dialog.dismiss()
                if (which != selected) {
                    onFilterChanged(data[which].id)
                }
            }
            .show()
    }
}
