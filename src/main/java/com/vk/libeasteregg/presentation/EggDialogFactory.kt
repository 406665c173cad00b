package com.vk.libeasteregg.presentation

import androidx.appcompat.app.AppCompatActivity
import xsna.EggDialog

/** Shows an egg's dialog; null when that egg shows nothing. */
interface EggDialogFactory {
    fun show(activity: AppCompatActivity, id: Int, data: String?): EggDialog?
}
