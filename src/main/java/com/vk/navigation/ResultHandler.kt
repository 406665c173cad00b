package com.vk.navigation

/** A part of a screen that takes the results its activity gets. */
interface ResultHandler
