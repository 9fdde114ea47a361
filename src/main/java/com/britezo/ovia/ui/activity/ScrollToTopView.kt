package com.britezo.ovia.ui.activity

/** A screen whose list its activity can scroll back to the top (DataChangeActivity.scrollCurrentToTop). */
interface ScrollToTopView {

    fun scrollToTop()
}
