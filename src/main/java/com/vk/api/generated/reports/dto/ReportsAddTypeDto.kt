package com.vk.api.generated.reports.dto

/** What a report (reports.add) is about, by the API's "type" value. */
enum class ReportsAddTypeDto(val value: String) {
    FRIEND_REQUEST("friend_request"),
}
