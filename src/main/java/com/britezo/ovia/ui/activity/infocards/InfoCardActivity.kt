/*
 * Shows a swipeable series of info cards passed in the launching Intent, with Next and Skip
 * buttons, and returns a result to the caller. The companion builds that Intent and adds extension
 * accessors that read the cards and analytics attributes back. onCreate sets up the pager, then
 * the buttons, and both read the cards extra. Each page change updates the indicator, the stored
 * position and the button labels, so the last card shows the "got it" label and hides Skip. Moving
 * past the last card returns RESULT_OK and Skip returns RESULT_CANCELED, each after an analytics
 * event carrying the Intent's attributes.
 */
package com.britezo.ovia.ui.activity.infocards

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cards.InfoCardAdapter
import com.britezo.ovia.model.benefit.InfoCard
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.view.Button
import com.britezo.ovia.ui.view.PagerIndicator
import id.R

class InfoCardActivity : BaseOviaActivity(), ViewPager.OnPageChangeListener {
    private lateinit var viewPager: ViewPager
    private lateinit var nextButton: Button
    private lateinit var skipButton: Button
    private lateinit var pagerIndicator: PagerIndicator
    /**
     * Index of the selected page; it is set only in onPageSelected, so it stays 0 until the user
     * moves off the first card, and skipCard reports it.
     */
    private var position: Int = 0

    private fun advance() {
        val pagerSize = viewPager.adapter?.count?:0

        // With 3 cards, pages 0 and 1 animate forward and page 2 logs completion and finishes;
        // with no adapter pagerSize is 0, so 0 < -1 fails and it finishes at once.
        if (viewPager.currentItem < pagerSize - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            Analytics.logEventWithParams(
                "CardsCompleted",
                intent.getAnalyticsAttributes()
            )
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun skipCard() {
        // Card numbers are reported 1-based
        val skipAttributes = intent.getAnalyticsAttributes().apply {
            // apply edits the map read from the Intent, so position 2 is sent as "3".
            put("cardNumber", position.inc().toString())
        }
        Analytics.logEventWithParams("CardsSkipped", skipAttributes)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setupButtons(numberOfCards: Int) {
        nextButton = findViewById<Button>(R.id.next)
        skipButton = findViewById<Button>(R.id.skip)

        nextButton.setOnClickListener {
            advance()
        }
        skipButton.setOnClickListener {
            skipCard()
        }

        // With one card no page change can happen, so onPageSelected never sets the last-card
        // labels and they are set here.
        if (numberOfCards == 1) {
            nextButton.setText(R.string.benefits_got_it)
            skipButton.visibility = View.INVISIBLE
        }
    }

    private fun setupPager() {
        viewPager = findViewById(R.id.pager)
        pagerIndicator = findViewById(R.id.pager_indicator)
        // A lone card has nothing to step through, so the indicator is hidden rather than given a
        // count of 1.
        if (intent.getCards().size == 1) {
            pagerIndicator.visibility = View.INVISIBLE
        } else {
            pagerIndicator.setCount(intent.getCards().size)
            pagerIndicator.requestLayout()
        }
        viewPager.adapter = InfoCardAdapter(intent.getCards())
        // This listener drives the indicator and buttons through onPageSelected, and onDestroy
        // removes it.
        viewPager.addOnPageChangeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_card_activity)
        setupPager()
        setupButtons(intent.getCards().size)
        Analytics.logEventWithParams("CardsDisplayed",
            intent.getAnalyticsAttributes())
    }

    override fun onDestroy() {
        viewPager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(index: Int) {
        position = index
        pagerIndicator.setActiveIndex(index)

        // With 4 cards, index 3 is last, so Next becomes "got it" and Skip hides; going back to
        // index 2 restores both.
        val shouldEndTutorial = index == (viewPager.adapter?.count?:0) - 1
        if (shouldEndTutorial) {
            nextButton.setText(R.string.benefits_got_it)
            skipButton.visibility = View.INVISIBLE
        } else {
            nextButton.setText(R.string.next)
            skipButton.visibility = View.VISIBLE
        }
    }
    override fun onPageScrollStateChanged(state: Int) {}

    companion object CardIntentExtras {
        /**
         * The fragment's activity is the context, and the two extras are stored under the keys
         * that getCards and getAnalyticsAttributes read.
         */
        fun createIntent(fragment: Fragment, cards: ArrayList<InfoCard>,
                         analyticsAttributes: HashMap<String, String>): Intent {
            val cardsIntent = Intent(fragment.activity, InfoCardActivity::class.java)
            cardsIntent.putCards(cards)
            cardsIntent.putAnalyticsAttributes(analyticsAttributes)
            return cardsIntent
        }

        fun Intent.putCards(cards: ArrayList<InfoCard>) {
            putParcelableArrayListExtra(
                "com.britezo.ovia.benefit_cards",
                cards
            )
        }

        fun Intent.getCards(): ArrayList<InfoCard> {
            // A missing extra throws instead of returning null, so starting this activity without
            // these extras fails in onCreate.
            return getParcelableArrayListExtra<InfoCard>("com.britezo.ovia.benefit_cards")
                ?: throw IllegalStateException("Missing cards")
        }

        fun Intent.putAnalyticsAttributes(analyticsAttributes: HashMap<String, String>) {
            putExtra("com.ovuling.ovia.card_attributes", analyticsAttributes)
        }

        fun Intent.getAnalyticsAttributes(): HashMap<String, String> {
            // The stored map is Serializable, and the cast is unchecked, so the key and value
            // types are not verified here.
            @Suppress("UNCHECKED_CAST")
            return getSerializableExtra("com.ovuling.ovia.card_attributes") as HashMap<String, String>?
                ?: throw IllegalStateException("Missing analytics attributes")
        }
    }

}
