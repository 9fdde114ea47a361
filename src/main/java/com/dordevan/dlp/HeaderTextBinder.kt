package com.dordevan.dlp

import android.view.View
import android.widget.TextView
import com.britezo.pregnancy.R
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class HeaderTextBinder internal constructor(
    private val fragment: NewLogPageFragment
) : OnViewInflateListener {
    /**
     * The view must contain R.id.showcaseText. Its text is replaced every time the step is bound.
     */
    override fun onViewInflated(view: View) {
        view.findViewById<TextView>(R.id.showcaseText).text = fragment.getString(R.string.showcaseMessage)
    }
}
