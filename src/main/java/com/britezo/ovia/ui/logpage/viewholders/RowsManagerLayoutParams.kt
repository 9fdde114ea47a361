/*
 * A command whose execute just calls onDone on the wrapped page listener; both base constructor
 * arguments are -1.
 */
package com.britezo.ovia.ui.logpage.viewholders

import logpage.commands.Command
import logpage.commands.PageListener

class RowsManagerLayoutParams(private val rowsManager: PageListener) : Command(-1, -1) {
    override fun execute() {
        rowsManager.onDone()
    }
}
