package com.britezo.ovia.timeline.ui.viewholders

import android.view.View
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.error.ErrorContent
import com.britezo.pregnancy.R

/**
 * Written for the build (missing in the first commit): the timeline's error row. It shows the
 * error it is given and asks its listener for the content again when the user retries.
 */
internal class ErrorVH(view: View) : TimelineViewHolder(view) {
    private val errorView: EmptyContentHolderView = view.findViewById(R.id.error)

    fun setErrorInfo(error: ErrorContent) = errorView.setError(error)

    fun bindRequestListener(listener: EmptyContentHolderView.OnRequestContentListener) =
        errorView.setOnRequestContentListener(listener)

    override fun bind(o: Any?) {
    }
}
