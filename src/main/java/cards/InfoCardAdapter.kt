package cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import coil.load
import com.britezo.ovia.model.benefit.InfoCard
import id.R

/**
 * Written for the build (missing in the first commit): the pages of InfoCardActivity's pager, one
 * a card, each showing the card's image, header and body (as InfoCardsFragment shows them).
 */
class InfoCardAdapter(private val cards: List<InfoCard>) : PagerAdapter() {

    override fun getCount(): Int = cards.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = cards[position]
        val page = LayoutInflater.from(container.context).inflate(R.layout.info_card_page, container, false)
        page.findViewById<ImageView>(R.id.info_card_image).load(card.imageUrl)
        page.findViewById<TextView>(R.id.info_card_header).text = card.header ?: ""
        page.findViewById<TextView>(R.id.info_card_body).text = card.body ?: ""
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
