/*
 * Gson maps leaderboard type codes 0, 1 and 2 here; value keeps the code.
 */
package com.vk.internal.api.apps.dto

import com.google.gson.annotations.SerializedName

enum class AppsAppLeaderboardType(val value: Int) {
    @SerializedName("0")
    NOT_SUPPORTED(0),
    @SerializedName("1")
    LEVELS(1),
    @SerializedName("2")
    POINTS(2);
}
