package com.britezo.ovia.viewmodel

/**
 * Read-only holder of a form field's value: hasError flags the field for the error summary and
 * isVisible says whether the field shows; with only a value given it has no error and is visible.
 */
class FlaggedValue<T>(
    val value: T,
    val hasError: Boolean = false,
    val isVisible: Boolean = true
)
