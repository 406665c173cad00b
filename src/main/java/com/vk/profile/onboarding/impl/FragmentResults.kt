package com.vk.profile.onboarding.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vk.core.fragments.BaseFragment

/** The activity whose fragment manager holds this screen and its sibling screens; null when detached. */
internal fun Fragment.parentSupportManager(): FragmentActivity? = activity

internal fun FragmentActivity.fragmentManager(): FragmentManager = supportFragmentManager

internal fun BaseFragment.setResultCode(resultCode: Int) = setResult(resultCode)
