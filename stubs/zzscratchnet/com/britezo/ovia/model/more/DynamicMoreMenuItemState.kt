// TEMPORARY scratch fake
package com.britezo.ovia.model.more
class DynamicMoreMenuItemState(val title: String = "")
