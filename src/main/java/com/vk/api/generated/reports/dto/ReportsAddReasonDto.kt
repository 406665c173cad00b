package com.vk.api.generated.reports.dto

/** Why a report (reports.add) is sent, by the API's "reason" value. */
enum class ReportsAddReasonDto(val value: String) {
    SPAM("spam"),
}
