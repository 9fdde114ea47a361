package com.britezo.ovia.utils.error

import android.content.res.Resources
import com.britezo.pregnancy.R.drawable as DrawableIds
import com.britezo.pregnancy.R.string as StringRes2

/**
 * Title and message are resolved once, at construction, from the given resources.
 */
internal class ResourceErrorInfo(resources: Resources) : ErrorContent {

    private val title = resources.getString(StringRes2.K0)
    private val message = resources.getString(StringRes2.J0)
    private val code = DrawableIds.d

    override fun getTitle(): String = title
    override fun getMessage(): String = message
    override fun getCode(): Int = code
}
