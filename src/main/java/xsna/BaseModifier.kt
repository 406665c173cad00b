package xsna

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

/** The modifier every node of a screen starts from: its test tags read as view resource ids. */
@OptIn(ExperimentalComposeUiApi::class)
val BaseModifier: Modifier = Modifier.semantics { testTagsAsResourceId = true }
