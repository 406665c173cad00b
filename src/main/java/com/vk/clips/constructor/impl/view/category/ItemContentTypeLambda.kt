package com.vk.clips.constructor.impl.view.category
