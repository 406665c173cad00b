package com.vk.dto.common

import org.json.JSONObject

/** A music video: a video that the music section plays. */
class MusicVideoFile(json: JSONObject) : VideoFile(json)
