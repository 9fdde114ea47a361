/*
 * Supplies fixed error content whose title, message and drawable id come from app resources.
 */
package com.britezo.ovia.utils.error

import android.content.res.Resources
import com.britezo.pregnancy.R

internal class ResourceErrorInfo(resources: Resources) : ErrorContent {

    /**
     * The strings are resolved once, in the constructor, not on each getter call.
     */
    private val title = resources.getString(R.string.K0)
    private val message = resources.getString(R.string.J0)
    private val code = R.drawable.d

    override fun getTitle(): String = title
    override fun getMessage(): String = message
    override fun getCode(): Int = code
}
