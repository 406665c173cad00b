package com.vk.superapp.api.dto.app.catalog.section

/** A category of the apps catalog: its id and the title it shows. */
data class AppsCategory(val id: String, val title: String)
