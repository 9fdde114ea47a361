package com.dordevan.dlp

import android.view.View
import android.widget.TextView
import com.britezo.pregnancy.R.id as IdRes
import com.britezo.pregnancy.R.string as StringRes2
import me.toptas.fancyshowcase.listener.OnViewInflateListener as ShowcaseStepListener

class HeaderTextBinder internal constructor(
    private val fragment: NewLogPageFragment
) : ShowcaseStepListener {
    /**
     * The view must contain IdRes.showcaseText. Its text is replaced every time the step is bound.
     */
    override fun onViewInflated(view: View) {
        view.findViewById<TextView>(IdRes.showcaseText).text = fragment.getString(StringRes2.showcaseMessage)
    }
}
