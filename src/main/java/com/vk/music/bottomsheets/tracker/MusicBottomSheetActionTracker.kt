package com.vk.music.bottomsheets.tracker

/** Told of the actions taken in a music menu, for its statistics. */
interface MusicBottomSheetActionTracker
