package com.britezo.ovia.viewmodel

/** A dialog with nothing of its own to show: the screen draws its fixed about dialog. */
object EmptyContent
