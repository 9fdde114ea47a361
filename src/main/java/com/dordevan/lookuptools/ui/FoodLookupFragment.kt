/*
 * Shows a searchable, letter-indexed list of foods and a detail page for a single food, driven by
 * the state flows of FoodLookupViewModel. ComposableContent wraps Content and Dialogs in a toolbar
 * page whose search input feeds filterFoods. Content picks the error, loading, list, detail or
 * empty UI from the view model's screen state, and also sets the title and searchVisible fields
 * that the toolbar and the back handler read. The list screen keeps a horizontal row of index
 * letters in step with the vertical food list. It stores the current letter and its item range in
 * the view model, so the range search only reruns once the first visible item leaves that range.
 */
package com.dordevan.lookuptools.ui

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import app.medication.AlphaIndexItem
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import com.dordevan.branding.theme.BrandedTheme
import com.dordevan.branding.theme.emptyStateTopPadding
import com.dordevan.branding.theme.extensions.scrollBar
import com.dordevan.branding.theme.iconMuted
import com.dordevan.branding.theme.indexLetterSize
import com.dordevan.branding.theme.onAccent
import com.dordevan.branding.theme.pageTop
import com.dordevan.branding.theme.pageTopAlt
import com.dordevan.branding.theme.surfaceMuted
import com.dordevan.branding.theme.textMuted
import com.dordevan.branding.theme.views.PageWithToolbar
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.lookuptools.R
import com.britezo.pregnancy.ui.view.SafetyDetailsScreen
import com.dordevan.lookuptools.viewmodel.FoodDetailState
import com.dordevan.lookuptools.viewmodel.FoodEmptyState
import com.dordevan.lookuptools.viewmodel.FoodItems
import com.dordevan.lookuptools.viewmodel.FoodLookupViewModel
import androidx.appcompat.app.AppCompatActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import food.ui.FoodItemUi
import kotlinx.coroutines.launch

internal class FoodLookupFragment : HiltFoodLookupFragment() {
    private val viewModel by viewModels<FoodLookupViewModel>()
    /**
     * These are Compose snapshot state held on the fragment itself, so a write from the back
     * callback (outside composition) or from a composable recomposes everything that reads them.
     */
    private var title by mutableStateOf("")
    private var query by mutableStateOf("")
    /**
     * Stays true only while Content last composed the detail branch, because Content resets it to
     * false on each pass and only the FoodDetailState branch sets it again.
     */
    private var searchVisible by mutableStateOf(false)

    override fun getScreenName(): String = "FoodLookupFragment"

    @Composable
    override fun ComposableContent() {
        // closePage goes through the dispatcher, so the toolbar's close button takes the same path
        // as a system back press and lands in the callback registered in onViewCreated.
        PageWithToolbar(
            screenTitle = title,
            closePage = { activity?.onBackPressedDispatcher?.onBackPressed() },
            queryCallback = {
                query = it
                viewModel.filterFoods(it)
            },
            searchIconRes = R.drawable.ic_food,
            showingDetails = searchVisible,
        ) { _ ->
            Content()
            Dialogs()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = getString(R.string.food_lookup_title)
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.hide()
        // The callback is tied to viewLifecycleOwner, so it is removed with the view, and it is
        // created enabled, so every back press is handled here instead of by the default
        // behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // On a detail page with no search text, the full list is restored and the
                    // title reset. With search text, the filtered list is rebuilt from the kept
                    // query and searchVisible is cleared.
                    if (searchVisible) {
                        if (query.isEmpty()) {
                            viewModel.showAllFoods()
                            title = getString(R.string.food_lookup_title)
                        } else {
                            viewModel.filterFoods(query)
                            searchVisible = false
                        }
                    } else {
                        (activity as AppCompatActivity).finish()
                    }
                }
            }
        )
    }

    @Composable
    private fun Content() {
        // Reset on every composition of Content, so the flag is true only when the detail branch
        // below runs in the same pass.
        searchVisible = false
        // Created above the when, so the food list keeps its scroll position while a detail, empty
        // or loading branch replaces it and the list later comes back.
        val state = rememberLazyListState()
        // Each screen state emitted by the view model recomposes this block and selects one
        // branch, and states not listed render nothing.
        when (val s = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> ErrorScreen(
                errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = { viewModel.loadFromDB() }
            )

            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                when (val content = s.type) {
                    is FoodItems -> {
                        FoodLookupScreen(
                            content.mappedFoods,
                            content.alphaIndexes,
                            content.mapOfIndexRanges,
                            state
                        )
                        // Written on each pass of the list branch, so returning from a detail page
                        // replaces the food name the detail branch put in the toolbar.
                        title = getString(R.string.food_lookup_title)
                    }

                    is FoodDetailState -> {
                        searchVisible = true
                        // The toolbar shows the food's own name while its details are open.
                        title = content.food.name
                        SafetyDetailsScreen(
                            model = FoodItemUi.toDisplayModel(
                                content.food,
                                stringResource(R.string.safety_details_label)
                            )
                        )
                    }

                    is FoodEmptyState -> NoResults()

                    else -> {}
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun Dialogs() {
        // Only the about dialog is handled here, and dismissing it asks the view model to clear
        // the dialog state.
        when (viewModel.progress.collectAsState().value) {
            is DialogState.AboutDialogShown -> AlertDialog(
                title = stringResource(R.string.dialog_title),
                message = stringResource(R.string.dialog_message),
                onDismiss = { viewModel.hideProgress() }
            )

            else -> {}
        }
    }

    @Composable
    internal fun IndexLetter(alphaItem: AlphaIndexItem, onClick: () -> Unit) {
        // Both colours animate when selected flips, so the highlight fades between letters. A
        // selected letter is accent-filled with onAccent text, and other letters show accent text
        // on a clear background.
        val background: Color by animateColorAsState(
            if (alphaItem.selected) {
                BrandColorNames.accent()
            } else {
                Color.Transparent
            },
            label = ""
        )

        val textColor: Color by animateColorAsState(
            if (alphaItem.selected) {
                onAccent
            } else {
                BrandColorNames.accent()
            },
            label = ""
        )

        Box(
            contentAlignment = Alignment.Center
        ) {
            // Click and semantics come before the padding, so the tap target includes the padding.
            // Size, clip and background come after it, so only an inner circle of indexLetterSize
            // is filled, and wrapContentSize centres the glyph inside that circle.
            Text(
                text = alphaItem.letter.toString(),
                modifier = Modifier
                    .clickable(onClick = LetterClickHandler(onClick))
                    .semantics(properties = LetterSemantics(alphaItem, this@FoodLookupFragment))
                    .padding(
                        horizontal = Sizes.spacing(),
                        vertical = Sizes.verticalSpacing()
                    )
                    .size(indexLetterSize)
                    .clip(CircleShape)
                    .background(background)
                    .wrapContentSize(),
                textAlign = TextAlign.Center,
                color = textColor
            )
        }
    }

    @Composable
    internal fun FoodRow(foodItem: FoodItemUi) {
        // A food with no category text (a safe one) is shown muted, without the badge icon, and
        // announced as safe.
        val hideEndIcons = foodItem.categoryText.isNullOrEmpty()
        // clearAndSetSemantics replaces the children's semantics, so the name and icons are not
        // read one by one and the row is announced once with the properties built by
        // FoodRowSemantics.
        Row(
            modifier = Modifier
                .clearAndSetSemantics(FoodRowSemantics(foodItem, hideEndIcons, this))
                .clickable {
                    viewModel.showFoodDetail(foodItem)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width left after the icons, which pushes the icons
            // to the end of the row.
            Text(
                text = foodItem.name,
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = Sizes.spacing(),
                        top = Sizes.rowSpacing(),
                        bottom = Sizes.rowSpacing()
                    ),
                color = if (hideEndIcons) textMuted else BrandColorNames.textPrimary(),
                fontSize = Sizes.bodyTextSize()
            )
            if (!hideEndIcons) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_food_row_badge),
                    contentDescription = null,
                    modifier = Modifier.size(Sizes.rowSpacing()),
                    tint = BrandColorNames.textPrimary()
                )
            }
            // The trailing icon is drawn for every row, whatever its category.
            Icon(
                painter = painterResource(id = R.drawable.ic_food_row_end),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = Sizes.spacing()),
                tint = iconMuted
            )
        }
    }

    @Composable
    private fun FoodLookupScreen(
        mappedFoods: PersistentMap<Char, List<FoodItemUi>>,
        alphaIndexes: PersistentList<AlphaIndexItem>,
        mapOfIndexRanges: PersistentMap<Char, Pair<Int, Int>>,
        verticalListState: LazyListState
    ) {
        val coroutineScope = rememberCoroutineScope()
        val horizontalListState = rememberLazyListState()
        // derivedStateOf notifies readers only when the value computed by FirstVisibleIndex
        // changes, so the sync block below reruns per item change rather than per scroll pixel.
        val firstVisibleIndex by remember {
            derivedStateOf(FirstVisibleIndex(verticalListState))
        }
        // This keeps the mapOfIndexRanges it receives and is refreshed whenever a different map is
        // passed in.
        val rangeMap = remember(mapOfIndexRanges) { mapOfIndexRanges }

        // Keyed on alphaIndexes, so a new letter list rebuilds the derivation. A non-null result
        // takes the branch below that selects the last letter.
        val lastHeaderVisible by remember(alphaIndexes) {
            derivedStateOf(LastVisibleAlphaHeader(verticalListState, alphaIndexes))
        }

        // Keep the selected index letter in sync with the scroll position of the food list
        if (alphaIndexes.isNotEmpty()) {
            // This branch bypasses the range search. The stored offset becomes the last letter's
            // index plus its food count; for a header at index 120 with 5 foods, the offset is
            // 125.
            if (lastHeaderVisible != null) {
                alphaIndexes.last().also {
                    viewModel.currentAlphaIndex.selected = false
                    viewModel.currentAlphaIndex = it.apply { selected = true }
                    viewModel.setAlphaScrollIndex(it.index)
                    viewModel.setScrollOffset(it.index + (mappedFoods[it.letter]?.size ?: 0))
                }
            } else {
                // The search is skipped while firstVisibleIndex lies strictly inside the stored
                // range. With a stored start of 4 and offset of 10, positions 5 to 9 do nothing,
                // while 4, or 10 and beyond, run the loop again.
                if (firstVisibleIndex <= viewModel.getAlphaScrollIndex() ||
                    viewModel.getScrollOffset() <= firstVisibleIndex
                ) {
                    // Ranges are paired with letters by position, so the map's iteration order
                    // must match alphaIndexes and the map must hold no more entries than that
                    // list, or alphaIndexes[index] throws.
                    rangeMap.values.forEachIndexed { index, intIntPair ->
                        val alphaIndex = alphaIndexes[index]
                        // Ranges are half-open. With A=(0,4) and B=(4,10), a first visible index
                        // of 6 selects B, stores 4 and 10, and scrolls the letter row to position
                        // 1.
                        if (intIntPair.first <= firstVisibleIndex &&
                            firstVisibleIndex < intIntPair.second
                        ) {
                            // The old letter is deselected before the new one is marked, because
                            // selected is changed in place on the item objects themselves.
                            viewModel.currentAlphaIndex.selected = false
                            viewModel.currentAlphaIndex = alphaIndex.apply { selected = true }
                            viewModel.setAlphaScrollIndex(intIntPair.first)
                            viewModel.setScrollOffset(intIntPair.second)
                            // Launched in the remembered scope, so the letter-row scroll runs as a
                            // coroutine after this composition pass instead of inside it.
                            coroutineScope.launch(block = ScrollToIndexEffect(horizontalListState, index))
                        }
                    }
                }
            }
        }
        // The letter row is shown only while the search query is empty.
        AnimatedVisibility(
            visible = query.isEmpty()
        ) {
            IndexScrollBar(alphaIndexes, horizontalListState, verticalListState)
        }
        // The vertical list state is shared with the sync block above and the letter row. Top
        // padding pageTop equals the letter row's height, so the list starts below the row, and
        // pageTopAlt applies once a query hides the row.
        LazyColumn(
            state = verticalListState,
            modifier = Modifier
                .scrollBar(verticalListState)
                .padding(
                    top = if (query.isEmpty()) {
                        pageTop
                    } else {
                        pageTopAlt
                    }
                ),
            content = FoodLookupSections(mappedFoods, this)
        )
    }

    @Composable
    private fun IndexScrollBar(
        keys: PersistentList<AlphaIndexItem>,
        horizontalListState: LazyListState,
        verticalListState: LazyListState
    ) {
        val coroutineScope = rememberCoroutineScope()
        // horizontalListState is the same state FoodLookupScreen scrolls to the selected letter,
        // and the vertical state and scope are passed on to the letter items.
        LazyRow(
            state = horizontalListState,
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceMuted)
                .height(pageTop)
                .semantics {
                    contentDescription = getString(R.string.index_scroll_bar)
                },
            // A letter brings its header item into view; the scroll-sync block above then selects
            // that letter.
            content = IndexScrollBarItems(keys, this, coroutineScope, verticalListState)
        )
    }

    @Composable
    internal fun LetterHeader(letter: Char) {
        // One full-width tinted header per letter, with its semantics taken from the shared
        // LetterHeaderSemantics instance.
        Text(
            text = letter.toString(),
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .semantics(properties = LetterHeaderSemantics.instance)
                .fillMaxWidth()
                .background(BrandColorNames.headerBackground())
                .padding(
                    horizontal = Sizes.spacing(),
                    vertical = Sizes.verticalSpacing()
                ),
            color = BrandColorNames.headerTextColor()
        )
    }

    @Composable
    private fun NoResults() {
        // Shown for FoodEmptyState, centred across the width below emptyStateTopPadding.
        Text(
            text = stringResource(id = R.string.no_results),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = emptyStateTopPadding),
            textAlign = TextAlign.Center
        )
    }

    companion object
}
