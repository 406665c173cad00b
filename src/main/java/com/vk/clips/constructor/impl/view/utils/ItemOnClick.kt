/*
 * Turns clicks on a constructor category's items into SelectItem actions carrying that category's
 * id. It offers either a remembered lambda for composables or a plain handler.
 */
package com.vk.clips.constructor.impl.view.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.vk.clips.constructor.impl.ConstructorAction
import xsna.ConstructorCategory
import xsna.ItemClick
import xsna.ItemId

/** A click on an item of [category] chooses it there; kept across recompositions. */
@Composable
internal fun rememberSelectableItemOnClick(category: ConstructorCategory, onAction: (ConstructorAction) -> Unit): (ItemId) -> Unit =
    remember(category.id, onAction) { { itemId -> onAction(ConstructorAction.SelectItem(category.id, itemId)) } }

/**
 * Not remembered: every call builds a new lambda.
 */
internal fun ConstructorCategory.toItemClickHandler(onAction: (ConstructorAction) -> Unit): (ItemClick) -> Unit =
    { click -> onAction(ConstructorAction.SelectItem(id, click.itemId)) }
