/*
 * Asks the given focus requester to move focus to its node, and can be called from a coroutine.
 */
package com.britezo.pregnancy.ui.fragment.contractiontimer

import androidx.compose.ui.focus.FocusRequester

private suspend fun requestStartFocus(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
