/*
 * Shows a two-column Compose grid of collapsible article categories, with subcategory tiles and
 * "see all" links that open a category's URL in a web view. ArticlesScreen collects the view
 * model's screen state and picks the loading, error or content view. CategoryList then reads two
 * more flows from the same view model: a per-item collapsed flag list and a pending scroll
 * request. It lays out each item by its type. Clicks either go back to the view model (toggle one
 * section, set all, reset scroll) or go to openCategory, which starts the web view and logs an
 * analytics event.
 */
package com.dordevan.articles.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import com.dordevan.articles.R
import com.dordevan.articles.model.enums.ArticleListItemType
import com.dordevan.articles.viewmodel.ArticlesViewModel
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ExpandableBox
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.PlusToMinusCrossFade as whatsThisInfoIcon
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.PersistentList
import app.webview.WebViewFragment
import analytics.Analytics
import com.britezo.ovia.ui.view.OviaSnackbar
import com.squareup.phrase.Phrase
import com.dordevan.articles.viewmodel.ArticlesViewState
import com.dordevan.articles.viewmodel.ArticleListItem

class ArticlesFragment : ArticlesFragmentBase() {

    companion object ArticlesFragmentArgs {
        /**
         * Builds the argument bundle with the slug as its only entry; any reader of these
         * arguments must use the same "slug" key.
         */
        fun createArgs(slug: String): Bundle {
            return Bundle().apply {
                putString("slug", slug)
            }
        }
    }

    /**
     * Obtained through viewModels(), so it is scoped to this fragment and outlives configuration
     * changes; the composables below get it as a parameter instead of reading the field.
     */
    private val viewModel: ArticlesViewModel by viewModels()

    // Grid item spanning all columns of the line
    private fun LazyGridScope.fullWidthItem(content: @Composable LazyGridItemScope.() -> Unit) {
        // With GridCells.Fixed(2), maxLineSpan is 2, so the item takes a whole row rather than one
        // of the two cells.
        return item(span = { GridItemSpan(maxLineSpan) }, content = content)
    }

    /**
     * Shared by subcategory tiles and "see all" links; an empty URL shows a loading-error snackbar
     * instead of opening a blank web view.
     */
    private fun openCategory(category: ArticleListItem) {
        if (category.url.isNotEmpty()) {
            requireActivity().startActivity(WebViewFragment.createIntentWithShare(requireActivity(), category.url,
                    category.categoryName, true))
        } else {
            OviaSnackbar.makeSnackbar(view, getString(R.string.loading_error), 0).show()
        }
        // Logged on both branches, so a tap on an item with no URL is still counted.
        Analytics.logEventWithAttribute("ArticleListTapped", "itemId", category.slug)
    }

    @Composable
    private fun ArticlesScreen(viewModel: ArticlesViewModel) {
        // collectAsState recomposes this screen whenever the view model emits a new ScreenState.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                when (val type = state.type) {
                    is ArticlesViewState -> {
                        CategoryList(viewModel, type.items)
                    }
                }
            }

            is ScreenState.ErrorState -> {
                // Keyed on the state, so the dialog is shown once per distinct error state rather
                // than on every recomposition; an unequal new error state shows it again.
                LaunchedEffect(state) {
                    ErrorUtils.showErrorDialog(
                        requireContext(),
                        childFragmentManager
                    )
                }
            }

            else -> {
                // Any state other than content or error, such as loading, shows the spinner.
                ProgressIndicator()
            }
        }
    }

    @Composable
    private fun Category(
        categoryName: String,
        slug: String,
        collapsed: Boolean,
        onClick: () -> Unit
    ) {
        // The wrapper is remembered per onClick, collapsed and slug. The event fires only when the
        // tapped category was collapsed at the time, that is, when it is being opened, not closed.
        val onCategoryClick: () -> Unit = remember(onClick, collapsed, slug) {
            {
                onClick()
                if (collapsed) {
                    Analytics.logEventWithAttribute("ArticleCategoryTapped", "categoryID", slug)
                }
            }
        }
        // The content puts the name at the start and the plus/minus icon at the center end; both
        // follow the same collapsed flag.
        ExpandableBox(
            modifier = Modifier
                .padding(vertical = Sizes.spacingSmall())
                .background(
                    color = BrandedThemeValues.colors.background,
                    shape = RoundedCornerShape(Sizes.cornerRadius())
                ),
            isCollapsed = collapsed,
            onClick = onCategoryClick,
            padding = PaddingValues(
                start = Sizes.spacingExtraLarge(),
                top = Sizes.spacingMedium(),
                end = Sizes.spacingLarge(),
                bottom = Sizes.spacingMedium()
            ),
            content = {
                val textColor = BrandedThemeValues.colors.text
                Text(
                    text = categoryName,
                    color = textColor,
                    fontSize = Sizes.textSizeTitle(),
                    fontWeight = FontWeight.Medium,
                )
                whatsThisInfoIcon(
                    tint = textColor,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    isCollapsed = collapsed,
                )
            }
        )
    }

    @Composable
    private fun CategoryList(
        viewModel: ArticlesViewModel,
        items: PersistentList<ArticleListItem>,
    ) {
        // A list of booleans parallel to items: entry i is true when item i is collapsed or
        // hidden. It must hold at least items.size entries, or the indexed reads below throw.
        val collapsedCategoriesList by viewModel.expandedState.collectAsState()
        val scrollToItem by viewModel.scrollState.collectAsState()
        // True when no entry is false. For example, [true, true] gives true and [true, false]
        // gives false. An empty list also gives true.
        val isAllCollapsed = !collapsedCategoriesList.contains(false)
        val coroutineScope = rememberCoroutineScope()
        val listState = rememberLazyGridState()
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            state = listState,
            contentPadding = PaddingValues(Sizes.spacingLarge()),
            horizontalArrangement = Arrangement.spacedBy(Sizes.spacingSmall()),
            content = {
                var index = 0
                items.forEach { item ->
                    val currentIndex = index
                    // Item content lambdas run later, when the grid composes them. They therefore
                    // read currentIndex, a copy fixed for this item, not index, which by then
                    // equals items.size.
                    when (item.type) {
                        ArticleListItemType.CATEGORY -> {
                            // The tap toggles item.sectionIndex, a section number kept by the view
                            // model that is separate from the list position used to read the flag.
                            fullWidthItem {
                                Category(item.categoryName, item.slug,
                                    collapsedCategoriesList[currentIndex]
                                ) {
                                    viewModel.toggleSection(item.sectionIndex)
                                }
                            }
                        }
                        // A subcategory takes one of the two cells, so consecutive visible
                        // subcategories pair up in a row; it is emitted only while its own flag is
                        // false.
                        ArticleListItemType.SUBCATEGORY -> {
                            if (!collapsedCategoriesList[currentIndex]) {
                                item {
                                    SubCategory(item)
                                }
                            }
                        }

                        // Always emitted, whatever the flags; its label reflects isAllCollapsed.
                        ArticleListItemType.EXPAND_COLLAPSE_ALL -> {
                            fullWidthItem {
                                ExpandCollapseAll(viewModel, isAllCollapsed)
                            }
                        }

                        // Hidden by its own flag, the same way subcategories are, so it disappears
                        // with its section.
                        ArticleListItemType.SEE_ALL -> {
                            if (!collapsedCategoriesList[currentIndex]) {
                                fullWidthItem {
                                    SeeAllText(item)
                                }
                            }
                        }
                        else -> {}
                    }
                    // Incremented for every item, including hidden ones and unmatched types, so
                    // the flags stay aligned with items by position.
                    index++
                }
                // Scroll requested by the view model, then clear the request
                if (scrollToItem.first) {
                    // The target index counts only items actually emitted into the grid, so hidden
                    // subcategories and "see all" rows do not count. resetScroll runs after the
                    // scroll so that the next rebuild of the content does not scroll again.
                    coroutineScope.launch {
                        listState.scrollToItem(scrollToItem.second)
                        viewModel.resetScroll()
                    }
                }
            }
        )
    }

    @Composable
    private fun ExpandCollapseAll(viewModel: ArticlesViewModel, collapsed: Boolean) {
        // The label describes the action a tap will take: when everything is collapsed, it
        // announces "expand all".
        val description = if (collapsed) {
            stringResource(R.string.talkback_expand_all)
        } else {
            stringResource(R.string.talkback_collapse_all)
        }
        // Combined with indication = null below, the tap shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // A tap passes collapsed straight through: when all are collapsed, setAllExpanded(true)
        // expands everything; otherwise setAllExpanded(false) collapses everything. Crossfade
        // swaps the two labels over 200 ms when the flag flips.
        Crossfade(targetState = collapsed,
            animationSpec = tween(durationMillis = 200),
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClickLabel = description,
                    role = Role.Button
                ) { viewModel.setAllExpanded(collapsed) }
                .padding(vertical = Sizes.spacingSmall())
        ) { allCollapsed ->
            Text(
                text = stringResource(if (allCollapsed) R.string.expand_all else R.string.collapse_all),
                color = BrandColorNames.accent(),
                fontSize = Sizes.textSizeBody(),
            )
        }
    }

    @Composable
    private fun SeeAllText(category: ArticleListItem) {
        val description = stringResource(R.string.talkback_see_all)
        val interactionSource = remember { MutableInteractionSource() }
        // clearAndSetSemantics drops the icon's and text's own semantics, so accessibility
        // services read the row as one button with the description set below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClickLabel = description,
                    role = Role.Button
                ) {
                    openCategory(category)
                }.clearAndSetSemantics {
                    // Phrase fills the {category} placeholder. It fails if the string resource has
                    // no such key, or has other keys left unfilled, and the same applies to the
                    // visible text below.
                    contentDescription = Phrase.from(requireContext(), R.string.see_articles_talkback)
                        .put("category", category.categoryName).format().toString()
                },
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Icon(
                    painterResource(R.drawable.ic_see_all), contentDescription = null,
                    tint = BrandColorNames.accent()
                )
                Text(
                    text = Phrase.from(requireContext(), R.string.see_articles)
                        .put("category", category.categoryName).format().toString(),
                    modifier = Modifier.padding(Sizes.spacingSmall()),
                    color = BrandColorNames.accent(),
                    fontSize = Sizes.textSizeBody(),
                )
            }
        )

    }

    @Composable
    private fun SubCategory(category: ArticleListItem) {
        // Modifier order matters here. The outer vertical padding sits outside the click area.
        // aspectRatio(1.52F) sets the height from the cell width, so a 152 dp wide cell becomes
        // 100 dp tall. The background and inner padding then keep the centered name off the
        // rounded edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Sizes.spacingExtraSmall())
                .clickable(
                    onClickLabel = stringResource(R.string.talkback_see_all),
                    role = Role.Button
                ) {
                    openCategory(category)
                }
                .aspectRatio(1.52F)
                .background(
                    color = BrandedThemeValues.colors.surface,
                    shape = RoundedCornerShape(Sizes.cornerRadius())
                )
                .padding(Sizes.spacingSmall()),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = category.categoryName,
                    color = BrandColorNames.accent(),
                    fontSize = Sizes.textSizeBody(),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
            }
        )
    }

    /**
     * Returns a fixed name string, independent of the slug or the state.
     */
    override fun getScreenName(): String {
        return "ArticlesFragment"
    }

    @Composable
    override fun ComposableContent() {
        // Entry point called by the base Compose fragment; all screen content starts from the view
        // model's state.
        ArticlesScreen(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the activity title each time the view is created, since the title belongs to the
        // activity rather than this fragment.
        requireActivity().setTitle(R.string.more_articles_title)

        // Bound to viewLifecycleOwner, so the menu is removed when this fragment's view is
        // destroyed and is not added twice after the view is recreated.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(
                menu: Menu,
                menuInflater: MenuInflater
            ) {
                menuInflater.inflate(R.menu.articles_search, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.search -> {
                        // Opens the search screen by fragment name in a holder activity. Returning
                        // true consumes the selection, and false leaves other items to other
                        // handlers.
                        BaseFragmentHolderActivity.startWithFragment(
                            requireContext(),
                            "OviaArticleSearchFragment"
                        )
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner)
    }
}
