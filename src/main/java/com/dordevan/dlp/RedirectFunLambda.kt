/*
 * When a redirect actor is present, opens a link built from its actor name and messages in the
 * fragment's activity; otherwise does nothing.
 */
package com.dordevan.dlp

import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.utils.LinkRouter

internal class RedirectFunLambda(
    private val redirect: OviaActor?, private val fragment: NewLogPageFragment
) : () -> Unit {
    override fun invoke() {
        if (redirect != null) {
            LinkRouter.openUrl(
                fragment.activity, LinkRouter.appendMessageParams(
                    redirect.actorName, redirect.messages
                )
            )
        }
    }
}
