/*
 * Wraps a list of DynamicMoreMenuItem, which is empty by default.
 */
package com.britezo.ovia.model.more

class DynamicMoreMenuList (
    val list: List<DynamicMoreMenuItem> = emptyList()
)
