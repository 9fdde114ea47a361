package com.dordevan.dlp

internal class DialogActionLambda(
    private val type: RalriMexListMoreButton,
    private val fragment: NewLogPageFragment
) : () -> Unit {
    /**
     * type must be ErrorDialog. Any other subtype throws ClassCastException before the dialog is
     * hidden.
     */
    override fun invoke() {
        (type as RalriMexListMoreButton.ErrorDialog).onReset.invoke()
        fragment.viewModel.hideDialog()
    }
}
