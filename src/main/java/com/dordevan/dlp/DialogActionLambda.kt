/*
 * Handles an error dialog action by calling the request's reset callback, then hiding progress;
 * any request other than ErrorDialog throws on the cast.
 */
package com.dordevan.dlp

internal class DialogActionLambda(
    private val type: DialogRequest,
    private val fragment: NewLogPageFragment
) : () -> Unit {
    override fun invoke() {
        (type as DialogRequest.ErrorDialog).onReset.invoke()
        fragment.viewModel.hideProgress()
    }
}
