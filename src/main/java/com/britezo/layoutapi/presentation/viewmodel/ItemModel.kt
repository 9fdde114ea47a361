package com.britezo.layoutapi.presentation.viewmodel

/** A row of a server-made list; its view type picks the view holder that shows it. */
interface ItemModel {
    fun viewType(): Int
}
