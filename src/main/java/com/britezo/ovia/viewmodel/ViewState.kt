package com.britezo.ovia.viewmodel

/**
 * What a screen shows once its content is loaded; each screen has its own kinds.
 */
interface ViewState
