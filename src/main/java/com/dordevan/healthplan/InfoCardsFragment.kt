/*
 * Shows benefit info cards as a swipeable carousel in a fragment, then hands off to an injected
 * launcher and finishes the host activity. onViewCreated reads the card list and an analytics
 * attribute map from the arguments that newInstance wrote, and logs a display event. The Compose
 * content pairs a horizontal pager with indicators and a primary button that advances page by page
 * and, on the last page, logs completion, launches and finishes. A secondary button, shown on
 * every page but the last, logs a skip with the 1-based card number before it finishes and
 * launches. While the fragment is started, the host's action bar is hidden.
 */
package com.dordevan.healthplan

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import coil.compose.AsyncImage
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PagerIndicators
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.healthplan.R
import com.britezo.ovia.model.benefit.InfoCard
import analytics.Analytics
import time.AccessibilityChecks
import javax.inject.Inject
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch

class InfoCardsFragment : InfoCardsFragmentBase() {

    /**
     * Invoked with the fragment's context when the user completes the cards or skips them.
     */
    @Inject
    lateinit var launchOviaPlus: (Context) -> Unit

    /**
     * Assigned in onViewCreated; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cards: ArrayList<InfoCard>
    /**
     * One mutable map is shared by the displayed, completed and skipped events; skipCard adds
     * "cardNumber" to it.
     */
    private lateinit var attributes: HashMap<String, String>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On API 33 and later the typed getter is used, older versions use the deprecated one.
        // Missing arguments or a missing key fall back to an empty list.
        cards = arguments?.run {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                getParcelableArrayList(ARG_BENEFIT_CARDS, InfoCard::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelableArrayList<InfoCard>(ARG_BENEFIT_CARDS)
            }
        } ?: arrayListOf()
        // On API 33+ a null result passes the nullable cast, and before 33 `as?` turns a value of
        // another type into null; either way the fallback is an empty map.
        attributes = arguments?.run {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                getSerializable(ARG_CARD_ATTRIBUTES, HashMap::class.java) as HashMap<String, String>?
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                getSerializable(ARG_CARD_ATTRIBUTES) as? HashMap<String, String>
            }
        } ?: hashMapOf()
        // Logged on every onViewCreated, so it fires again whenever the view is recreated.
        Analytics.logEventWithParams("CardsDisplayed", attributes)
    }

    /**
     * Hiding here and showing in onStop keeps the two calls paired; the cast throws
     * ClassCastException if the host is not an AppCompatActivity.
     */
    override fun onStart() {
        super.onStart()
        (activity as AppCompatActivity).supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        (activity as AppCompatActivity).supportActionBar?.show()
    }

    @Composable
    override fun ComposableContent() {
        // PersistentList is an immutable type that the Compose compiler treats as stable, so
        // Carousel can skip recomposition when the list is unchanged.
        Carousel(cards = cards.toPersistentList())
    }

    @OptIn(ExperimentalFoundationApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Composable
    private fun Carousel(cards: PersistentList<InfoCard>) {
        // The page count comes from cards.size, so an empty list gives a pager with zero pages.
        val pagerState = rememberPagerState { cards.size }
        // One FocusRequester is attached to every PagerItem and also passed to PagerIndicators, so
        // both share a single focus target.
        val focusRequester = remember { FocusRequester() }
        val bringIntoViewRequester = remember { BringIntoViewRequester() }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = Sizes.carouselTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With TalkBack on, swiping is disabled and pages change only from code such as the
            // continue button's animateScrollToPage.
            HorizontalPager(
                state = pagerState,
                verticalAlignment = Alignment.Top,
                userScrollEnabled = !AccessibilityChecks.isTalkBackEnabled(LocalContext.current)
            ) { page ->
                PagerItem(cards[page], focusRequester)
            }

            PagerIndicators(
                pagerState = pagerState,
                count = cards.size,
                focusRequester = focusRequester,
                bringIntoViewRequester = bringIntoViewRequester,
                modifier = Modifier.padding(bottom = Sizes.indicatorBottomPadding())
            )
            Buttons(pagerState)
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun ColumnScope.Buttons(pagerState: PagerState) {
        val coroutineScope = rememberCoroutineScope()
        val visibleState = remember { mutableStateOf(true) }
        val stringId =
            remember {
                mutableIntStateOf(R.string.continue_str)
            }

        // The last index is cards.size - 1. With 3 cards, pages 0 and 1 show "continue" with the
        // skip button, and page 2 shows "done" and hides it. With no cards, 0 never equals -1, so
        // "continue" is shown.
        if (pagerState.currentPage != cards.size - 1) {
            stringId.intValue = R.string.continue_str
            visibleState.value = true
        } else {
            stringId.intValue = R.string.done
            visibleState.value = false
        }

        // targetState is the resolved label, so the switch from continue to done plays the
        // scale-in/scale-out transition.
        AnimatedContent(
            targetState = stringResource(stringId.intValue),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            label = "AnimatedButtons",
            transitionSpec = { scaleIn() togetherWith scaleOut() }
        ) { text ->
            PrimaryButton(
                modifier = Modifier
                    .padding(top = Sizes.buttonTopPadding(), bottom = Sizes.buttonVerticalSpacing())
                    .heightIn(max = Sizes.largeSpacing()),
                text = text,
                textStyle = AppTypography.subtitleStyle(),
                onClick = {
                    if (pagerState.currentPage < cards.size - 1) {
                        // The scroll suspends, so it runs in the composition-bound scope. With 3
                        // cards, a click on page 1 animates to page 2.
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    } else {
                        // Reached on the last page, and also on the first click when cards is
                        // empty, because 0 < -1 is false.
                        Analytics.logEventWithParams("CardsCompleted", attributes)
                        launchOviaPlus(requireContext())
                        requireActivity().finish()
                    }
                },
                contentPadding = PaddingValues(horizontal = Sizes.buttonHorizontalPadding())
            )
        }

        AnimatedVisibility(
            visible = visibleState.value,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            // Skip button, shown only while visibleState is true, which means not on the last
            // page.
            Button(
                onClick = {
                    skipCard(pagerState.currentPage)
                },
                contentPadding = PaddingValues(
                    horizontal = Sizes.buttonHorizontalPadding(),
                    vertical = Sizes.buttonVerticalSpacing()
                )
            ) {
                Text(stringResource(id = R.string.view_more_plans_without_saving_dialog))
            }
        }
    }

    private fun skipCard(position: Int) {
        // Pages are 0-based, so page 0 is reported as card "1". The value stays in the shared
        // attributes map after this call.
        attributes["cardNumber"] = (position + 1).toString()
        Analytics.logEventWithParams("CardsSkipped", attributes)
        requireActivity().finish()
        launchOviaPlus(requireContext())
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun PagerItem(
        item: InfoCard,
        focusRequester: FocusRequester
    ) {
        // The card takes at most about two thirds of the available height and scrolls vertically
        // when the image and text need more.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Sizes.largeSpacing())
                .focusRequester(focusRequester = focusRequester)
                .fillMaxHeight(0.66f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil loads imageUrl asynchronously and crops it into a 250dp circle. The null
            // contentDescription marks the image as decorative for screen readers.
            AsyncImage(
                model = item.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(250.dp)
            )

            Column(
                modifier = Modifier.fillMaxWidth(0.85f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null header renders as empty text. The heading semantics let screen-reader
                // users jump between card titles.
                Text(
                    text = item.header ?: "",
                    color = BrandColorNames.headerTextColor(),
                    fontSize = Sizes.headerFontSize(),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(top = Sizes.headerTopPadding(), bottom = Sizes.headerBottomPadding())
                        .semantics { heading() }
                )

                Text(
                    text = item.body ?: "",
                    color = BrandColorNames.bodyTextColor(),
                    fontSize = Sizes.bodyFontSize(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    override fun getScreenName(): String = "InfoCardsFragment"

    companion object {
        private const val ARG_BENEFIT_CARDS = "arg_benefit_cards"
        private const val ARG_CARD_ATTRIBUTES = "arg_card_attributes"

        /**
         * Writes the cards and the analytics map under the same keys that onViewCreated reads
         * back.
         */
        fun newInstance(cards: ArrayList<InfoCard>, analyticsMap: HashMap<String, String>) =
            InfoCardsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_BENEFIT_CARDS, cards)
                    putSerializable(ARG_CARD_ATTRIBUTES, analyticsMap)
                }
            }
    }
}

/**
 * Content lambda with a RowScope receiver, for composables that take a row content slot: an
 * underlined label in the text-button colour and size.
 */
private val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(HealthPlanStrings.textButtonLabel), color = BrandColorNames.textButtonColor(), fontSize = Sizes.textSize(), style = TextStyle(textDecoration = TextDecoration.Underline))
}
