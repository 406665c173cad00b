/*
 * Declares the screen calls a name-entry presenter can make: title, loading and progress,
 * keyboard, avatar, first-name prefill, errors for each field, and which FieldTypes to show.
 */
package com.vk.auth.entername

import android.net.Uri
import base.BaseView

interface EnterNameView : BaseView {
    fun showNextButton()

    fun setTitle(title: String)

    fun setLoading(loading: Boolean)

    fun showProgress()

    fun hideKeyboard()

    fun showAvatar(uri: Uri)

    fun setFirstName(name: String?)

    fun showFirstNameError(error: String)

    fun clearErrors()

    fun showLastNameError(error: String)

    fun showFields(fields: Set<FieldTypes>)

    enum class FieldTypes {
        FIRST_NAME,
        LAST_NAME,
        GENDER
    }
}
