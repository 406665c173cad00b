/*
 * Launches the privacy settings mini app, optionally focused on a setting and a section.
 * PrivacyBuilder writes those values into the arguments under private keys. PrivacyFactory reads
 * them back and adds them as query parameters after the default ones. Every back press calls
 * finishWithCancel before the normal handling.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import launch.LaunchData
import com.vk.navigation.Navigator
import extensions.UriBuilderHelper
import vkui.VkUiData

class PrivacyFragmentLegacy : VkUiFragment() {
    override fun onBackPressed(): Boolean {
        // finishWithCancel runs on every back press, before the base class decides the returned
        // result.
        finishWithCancel()
        return super.onBackPressed()
    }

    public override fun createBinder(): VkUiFragment.ArgumentBinder {
        return PrivacyFactory()
    }

    class PrivacyFactory : VkUiFragment.ArgumentBinder() {
        override fun parseArguments(args: Bundle): VkUiData {
            return object : VkUiData(args) {
                override fun createLaunchData(): LaunchData {
                    val builder = Uri.Builder()
                        .scheme("https")
                        .authority(VkUiFragment.vkUiHost())
                        .appendEncodedPath("privacy")
                    // The builder returned by appendDefaultParams is the one the remaining
                    // parameters are added to.
                    val withDefaultParams = UriBuilderHelper.appendDefaultParams(builder)

                    // Each parameter is added only when its key holds a non-null value; with both
                    // set, the query ends in setting=...&section=..., with the setting first.
                    val settingValue = args.getString(SETTING_ARG_KEY)
                    if (settingValue != null) {
                        withDefaultParams.appendQueryParameter("setting", settingValue)
                    }
                    val sectionValue = args.getString(SECTION_ARG_KEY)
                    if (sectionValue != null) {
                        withDefaultParams.appendQueryParameter("section", sectionValue)
                    }

                    return LaunchData.Url(withDefaultParams.build().toString(), InternalMiniAppIds.APP_ID_PRIVACY.id)
                }
            }
        }
    }

    class PrivacyBuilder : Navigator(PrivacyFragmentLegacy::class.java) {
        fun setSectionValue(sectionValue: String): PrivacyBuilder {
            args.putString(SECTION_ARG_KEY, sectionValue)
            return this
        }

        fun setSettingValue(settingValue: String?): PrivacyBuilder {
            // A null value is ignored, so an earlier setting stays in place; otherwise the last
            // call wins, so setClosedProfile followed by setQuestions leaves questions.
            if (settingValue != null) {
                args.putString(SETTING_ARG_KEY, settingValue)
            }
            return this
        }

        fun setClosedProfile(): PrivacyBuilder {
            return setSettingValue(SETTING_CLOSED_PROFILE)
        }

        fun setQuestions(): PrivacyBuilder {
            return setSettingValue(SETTING_QUESTIONS)
        }
    }

    companion object PrivacyCompanion {
        private const val SECTION_ARG_KEY = "SECTION_ARG_KEY"
        private const val SETTING_ARG_KEY = "SETTING_ARG_KEY"
        private const val SETTING_CLOSED_PROFILE = "closed_profile"
        private const val SETTING_QUESTIONS = "questions"
    }
}
