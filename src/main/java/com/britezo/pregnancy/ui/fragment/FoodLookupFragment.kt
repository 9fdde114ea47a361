/*
 * Shows a food safety lookup screen in Compose, with a searchable list of foods grouped by letter,
 * a horizontal letter index bar kept in step with the list's scroll position, a detail view for
 * one food, and a disclaimer dialog. The view model's uiState drives which screen is drawn. Search
 * text goes to filterFoods, and a tap on a row goes to selectFood. The title, searchActive and
 * searchText fields are Compose state shared by the composables and the back-press callback.
 * searchActive is cleared on every composition of Content and set again only while a Detail state
 * is shown, and the back callback reads it to decide whether back leaves the detail or finishes
 * the activity.
 */
package com.britezo.pregnancy.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.extensions.lazyListScrollBar
import com.dordevan.branding.theme.views.PageWithToolbar
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.AlphaIndex
import com.britezo.pregnancy.ui.view.SafetyDetails
import foods.FoodItem
import kotlinx.coroutines.launch

class FoodLookupFragment : BaseComposeFragment() {

    private val viewModel: FoodLookupViewModel by viewModels()
    /**
     * Backed by mutableStateOf, so writes from callbacks or from composition recompose every
     * composable that reads these fields.
     */
    private var title by mutableStateOf("")
    private var searchActive by mutableStateOf(false)
    private var searchText by mutableStateOf("")
    override val screenName: String
        get() = "FoodLookupFragment"

    @Composable
    override fun ComposableContent() {
        // onSearch stores the typed text before filtering, because FoodLookupScreen and the back
        // callback both read searchText later.
        PageWithToolbar(
            title = title,
            navIcon = R.drawable.ic_search,
            onBack = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            },
            onSearch = { text ->
                searchText = text
                viewModel.filterFoods(text)
            },
            searchHint = getString(R.string.search),
            clearHint = getString(R.string.clear_search_field),
            searchActive = searchActive,
            content = {
                Content()
                Dialogs()
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = getString(R.string.food_safety_lookup)
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        val activity = activity as BaseActivity
        activity.supportActionBar?.hide()

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed; it is
        // created enabled and so takes every back press while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // True only while a Detail state is on screen, so this branch means back from
                    // a food's details.
                    if (searchActive) {
                        // With no search text, back restores the full list and its title.
                        // Otherwise the last query is run again so the filtered results come back,
                        // and the flag is cleared.
                        if (searchText.isEmpty()) {
                            viewModel.showUnfiltered()
                            title = getString(R.string.food_safety_lookup)
                        } else {
                            viewModel.filterFoods(searchText)
                            searchActive = false
                        }
                    } else {
                        (this@FoodLookupFragment.activity as BaseActivity).finish()
                    }
                }
            }
        )
    }

    @Composable
    private fun NoResults() {
        Text(
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.largeSpacing()),
            text = stringResource(id = R.string.no_results),
            style = TextStyle(
                fontSize = Dimens.titleTextSize(),
                textAlign = TextAlign.Center
            )
        )
    }

    @Composable
    private fun Content() {
        // Cleared on each composition, so only the Detail branch below can leave it true.
        searchActive = false
        // Remembered here rather than inside FoodLookupScreen, so the list keeps its scroll
        // position while a Detail replaces it and after returning.
        val verticalListState = rememberLazyListState()
        val uiState by viewModel.uiState.collectAsState()

        when (val state = uiState) {
            is UiState.Loading -> {
                ProgressIndicator()
            }

            is UiState.Error -> {
                // Retry asks the view model to reload from the database; its uiState then moves on
                // from Error.
                ErrorScreen(
                    errorText = ErrorUtils.createError(LocalContext.current),
                    onRetry = {
                        viewModel.loadFromDB()
                    }
                )
            }

            is UiState.Success -> {
                when (val data = state.data) {
                    is Loaded -> {
                        FoodLookupScreen(
                            data.mappedFoods,
                            data.alphaIndexes,
                            data.mapOfIndexRanges,
                            verticalListState
                        )
                        // The title is written during composition, so returning from a detail puts
                        // the screen title back in place of the food name.
                        title = getString(R.string.food_safety_lookup)
                    }

                    is Detail -> {
                        searchActive = true
                        title = data.food.name
                        // The string resource is passed to FoodItem.from as the text for a food
                        // without extra information.
                        SafetyDetails(
                            FoodItem.from(
                                data.food,
                                stringResource(id = R.string.additional_information_not_available)
                            )
                        )
                    }

                    is Empty -> {
                        NoResults()
                    }

                    else -> {}
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun Dialogs() {
        // Only the Disclaimer state shows a dialog; every other dialog state draws nothing.
        when (viewModel.dialogState.collectAsState().value) {
            is DialogState.Disclaimer -> {
                BrandedDialog(
                    title = stringResource(id = R.string.reminder),
                    text = stringResource(
                        id = R.string.food_tool_disclaimer_text
                    ),
                )
            }

            else -> {}
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun FoodLookupScreen(
        mappedFoods: Map<Char, List<FoodItem>>,
        alphaIndexes: List<AlphaIndex>,
        mapOfIndexRanges: Map<Char, Pair<Int, Int>>,
        verticalListState: LazyListState
    ) {
        val horizontalListState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // derivedStateOf makes readers recompose only when the first visible index changes, not on
        // every scroll pixel.
        val firstVisibleIndex = remember {
            derivedStateOf { verticalListState.firstVisibleItemIndex }
        }
        // remember is keyed on the map, so a map passed in later replaces the remembered one.
        val indexRanges = remember(mapOfIndexRanges) { mapOfIndexRanges }
        // Holds the visible item whose index equals the last letter's header position, or null
        // when that header is off screen; it is rebuilt when alphaIndexes changes.
        val lastHeaderVisible = remember(alphaIndexes) {
            derivedStateOf {
                verticalListState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
                    item.index == alphaIndexes.lastOrNull()?.position
                }
            }
        }
        // Keep the selected letter of the index bar in sync with the vertical scroll position
        if (alphaIndexes.isNotEmpty()) {
            // Selects the last letter as soon as its header appears anywhere on screen, not only
            // when it reaches the top of the list.
            if (lastHeaderVisible.value != null) {
                val currentAplaaIndex = alphaIndexes.last()
                viewModel.currentAlphaIndex.setSelected(false)
                currentAplaaIndex.setSelected(true)
                viewModel.setCurrentAlphaIndex(currentAplaaIndex)
                viewModel.setScrollIndex(currentAplaaIndex.position)
                // The cached window runs from the header to header plus the section's food count.
                // For example, a last header at 40 with 5 foods stores 40 and 45.
                val size = mappedFoods[currentAplaaIndex.letter]?.size ?: 0
                viewModel.setScrollOffset(currentAplaaIndex.position + size)
            } else if (firstVisibleIndex.value <= viewModel.getScrollIndex() ||
                viewModel.getScrollOffset() <= firstVisibleIndex.value
            ) {
                // Pairs the i-th range with alphaIndexes[i], so both must have the same length and
                // the same letter order. Each range is half-open: (0, 6) selects the first letter
                // for indexes 0 through 5.
                indexRanges.values.forEachIndexed { i, range ->
                    val index = alphaIndexes[i]
                    if (range.first <= firstVisibleIndex.value && firstVisibleIndex.value < range.second) {
                        viewModel.currentAlphaIndex.setSelected(false)
                        index.setSelected(true)
                        viewModel.setCurrentAlphaIndex(index)
                        viewModel.setScrollIndex(range.first)
                        viewModel.setScrollOffset(range.second)
                        // Scrolls the index bar so that the newly selected letter is brought into
                        // view.
                        coroutineScope.launch {
                            horizontalListState.animateScrollToItem(i)
                        }
                    }
                }
            }
        }

        // The index bar is hidden while search text exists, and the list's top padding switches to
        // match.
        AnimatedVisibility(visible = searchText.isEmpty()) {
            IndexScrollBar(
                alphaIndexes,
                horizontalListState,
                verticalListState
            )
        }

        LazyColumn(
            modifier = Modifier
                .lazyListScrollBar(verticalListState)
                .padding(
                    top = if (searchText.isEmpty()) Dimens.indexBarHeight() else Dimens.searchTopPadding()
                ),
            state = verticalListState
        ) {
            // Each letter adds one sticky header and then its foods, so list indexes count headers
            // too. With 3 foods under the first letter, its header is 0, its foods are 1 to 3, and
            // the next header is 4. AlphaIndex positions and the ranges are compared against these
            // indexes.
            mappedFoods.entries.forEach { entry ->
                val char = entry.key
                val foods = entry.value
                stickyHeader {
                    LetterHeader(char)
                }
                items(foods) { food ->
                    FoodRow(food)
                }
            }
        }
    }

    @Composable
    private fun IndexScrollBar(
        keys: List<AlphaIndex>,
        horizontalListState: LazyListState,
        verticalListState: LazyListState
    ) {
        val coroutineScope = rememberCoroutineScope()
        LazyRow(
            Modifier
                .fillMaxWidth()
                .background(ThemeColors.indexBackground())
                .height(Dimens.indexBarHeight())
                .semantics {
                    // One description covers the whole bar for accessibility services.
                    contentDescription = getString(R.string.section_index_desc)
                },
            horizontalListState
        ) {
            items(keys) { index ->
                IndexLetter(alphaItem = index) {
                    // Sets the view model's current letter before scrolling. The resulting scroll
                    // then moves the selection through the sync logic in FoodLookupScreen.
                    coroutineScope.launch {
                        viewModel.setCurrentAlphaIndex(index)
                        verticalListState.scrollToItem(index.position)
                        verticalListState.animateScrollToItem(index.position)
                    }
                }
            }
        }
    }

    @Composable
    private fun LetterHeader(letter: Char) {
        // The background fills the full width, so a sticky header covers the rows that scroll
        // beneath it.
        Text(
            text = letter.toString(),
            modifier = Modifier
                .semantics {
                }
                .fillMaxWidth()
                .background(AppTheme.colors.background())
                .padding(horizontal = Dimens.horizontalSpacing(), vertical = Dimens.smallSpacing()),
            color = AppTheme.colors.text(),
            fontSize = Dimens.titleTextSize(),
            fontWeight = FontWeight.Bold
        )
    }

    @Composable
    private fun FoodRow(foodItem: FoodItem) {
        // Null or empty safety details count as having no details. Such rows get neutral text and
        // no warning icon, and any other row gets warning colours and the not-recommended icon.
        val isEmpty = foodItem.safetyDetails.isNullOrEmpty()

        Row(
            modifier = Modifier
                .clearAndSetSemantics {
                    // Replaces the child semantics with a single spoken label, for example "Apple.
                    // Status: Not recommended. Go to details".
                    contentDescription = buildString {
                        append(foodItem.name)
                        append(". ")
                        if (isEmpty) {
                            append("Status: No Safety Details Available. ")
                        } else {
                            append("Status: Not recommended. ")
                        }
                        append("Go to details")
                    }
                }
                .clickable {
                    // The view model decides what selecting a food does; this row only hands it
                    // over.
                    viewModel.selectFood(foodItem)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.padding(
                    start = Dimens.horizontalSpacing(), top = Dimens.mediumSpacing(), bottom = Dimens.mediumSpacing()
                ),
                text = foodItem.name,
                style = TextStyle(
                    color = if (isEmpty) ThemeColors.neutralText() else ThemeColors.warning(),
                    fontSize = Dimens.bodyTextSize(),
                    textAlign = TextAlign.Start
                )
            )
            // A weighted spacer pushes the icons to the row's end whatever the length of the name.
            Spacer(modifier = Modifier.weight(1f))
            if (!isEmpty) {
                Icon(
                    modifier = Modifier.size(Dimens.mediumSpacing()),
                    painter = painterResource(id = R.drawable.ic_not_recommended),
                    contentDescription = null,
                    tint = ThemeColors.warning()
                )
            }
            // Both icons have null descriptions because the row's merged description already
            // states the status and the action.
            Icon(
                modifier = Modifier.padding(horizontal = Dimens.horizontalSpacing()),
                painter = painterResource(id = R.drawable.ic_chevron_next),
                contentDescription = null,
                tint = ThemeColors.iconTint()
            )
        }
    }

    @Composable
    private fun IndexLetter(alphaItem: AlphaIndex, onClick: () -> Unit) {
        // The colours animate between accent and transparent, or between onAccent and accent,
        // according to the selection flag read here.
        val background by animateColorAsState(
            targetValue = if (alphaItem.isSelected()) ThemeColors.accent() else Color.Transparent,
            label = ""
        )
        val foreground by animateColorAsState(
            targetValue = if (alphaItem.isSelected()) ThemeColors.onAccent() else ThemeColors.accent(),
            label = ""
        )

        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier
                    .clickable { onClick() }
                    .semantics {
                        // Exposes the letter's selected state to accessibility services.
                        selected = alphaItem.isSelected()
                    }
                    .padding(horizontal = Dimens.horizontalSpacing(), vertical = Dimens.smallSpacing())
                    .size(Dimens.indexLetterSize())
                    .clip(CircleShape)
                    .background(background)
                    .wrapContentSize(),
                text = alphaItem.letter.toString(),
                color = foreground,
                textAlign = TextAlign.Center
            )
        }
    }

    companion object
}
