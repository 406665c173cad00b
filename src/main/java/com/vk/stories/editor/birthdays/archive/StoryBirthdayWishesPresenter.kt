package com.vk.stories.editor.birthdays.archive

import com.vk.core.fragments.BaseMvpPresenter

/** Loads the birthday wishes into the screen's list. */
interface StoryBirthdayWishesPresenter : BaseMvpPresenter
