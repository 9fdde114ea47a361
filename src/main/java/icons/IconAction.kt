package icons

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import babyinfo.BabyInfoHelper

/** The timeline header's hand (2059) and foot (2062) comparison icons. */
object IconAction {
    /**
     * Draws the full-size outline in [outline] and the baby's hand or foot for [weeks] over it in
     * [size], at its share of the birth size; a click on [container] runs [onClick].
     */
    @JvmStatic
    fun bindIcon(container: ConstraintLayout, outline: ImageView, size: ImageView, subtype: Int, weeks: Int, onClick: () -> Unit) {
        BabyInfoHelper.setup(container, size, outline, subtype, weeks)
        container.setOnClickListener { onClick() }
    }
}
