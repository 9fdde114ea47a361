package babyinfo

import android.view.View
import android.widget.ImageView
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment
import com.britezo.pregnancy.R

/**
 * The hand (2059) and foot (2062) size cards: the baby's hand or foot drawn at its share of its
 * size at birth for the week, over its full-size outline. Before the first listed week nothing
 * but the outline shows.
 */
object BabyInfoHelper {
    @JvmStatic
    fun setup(container: View, image: ImageView, foreground: ImageView, displayType: Int, weeksPregnant: Int) {
        val art = if (displayType == 2062) R.drawable.foot_solid else R.drawable.hand_baby
        val percents = BabySizeDialogFragment.getSizePercents()
        val index = weeksPregnant - BabySizeDialogFragment.FIRST_SIZE_WEEK
        val scale = if (index < 0) 0f else percents[minOf(index, percents.lastIndex)] / 100f
        foreground.setImageResource(art)
        foreground.alpha = 0.3f
        image.setImageResource(art)
        image.scaleX = scale
        image.scaleY = scale
        container.visibility = View.VISIBLE
    }
}
