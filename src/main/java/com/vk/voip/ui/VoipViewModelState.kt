/*
 * Lets code in this package name the call view model's State type by a short alias.
 */
package com.vk.voip.ui

typealias VoipViewModelState = com.vk.voip.VoipViewModel.State
