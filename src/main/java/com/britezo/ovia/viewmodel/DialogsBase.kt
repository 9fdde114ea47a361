package com.britezo.ovia.viewmodel

/**
 * Marks a value that a view model hands to its screen as a dialog to show (DialogState.Shown and
 * the like). Written for this build: the first commit names it in many files but does not hold it.
 */
interface DialogsBase
