/*
 * Shows the user's loved and liked names as a sectioned, swipeable list driven by a view model's
 * live data. Every emission either shows an error view or builds new adapter rows, then attaches a
 * divider, a sticky-header decoration and a swipe-to-dislike helper. A swipe removes the row at
 * once and shows an undo snackbar; the dislike reaches the view model and analytics only when that
 * snackbar closes without its action. Confirming a reset strips the decorations, shows progress
 * and asks the view model to reset, and its next emission rebuilds the list. The options menu can
 * replace this screen with the stack-style fragment.
 */
package com.dordevan.ralrimex.ui

import analytics.Analytics
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.dordevan.ralrimex.VoteType
import com.dordevan.ralrimex.remote.RalriMexListResponse
import com.dordevan.ralrimex.viewmodel.RalriMexListViewModel
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import com.britezo.ovia.ui.utils.OviaColor
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.ColorDividerDecoration
import com.britezo.ovia.utils.error.ErrorUtils
import ui.filter.ConfirmDialogFragment
import namelist.BabyNamesListEmptyItem
import namelist.BabyNamesListHeader
import namelist.BabyNamesListItem
import namelist.BabyNamesListMoreButton
import namelist.BabyNamesListTopItem
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.view.OviaSnackbar
import com.squareup.phrase.Phrase
import app.ui.StickyHeaderDecoration
import app.ui.SwipeActionCallback

internal class RalriMexListFragment : RalriMexListFragmentBase() {
    /**
     * The view model is scoped to this fragment, so it outlives view re-creation but not the
     * fragment itself.
     */
    private val viewModelDelegate: RalriMexListViewModel by viewModels()
    private lateinit var recycler: RecyclerView
    private lateinit var errorView: EmptyContentHolderView
    private lateinit var progressView: LinearLayout
    /**
     * Kept in a field so onPause can dismiss a pending undo snackbar, which commits its dislike.
     */
    private var snackbar: Snackbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(activity)
        }

        progressView = view.findViewById(R.id.progress_view)
        errorView = view.findViewById(R.id.error_view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is bound to the view lifecycle, and any emission, including an error, hides
        // the progress spinner.
        viewModelDelegate.getRalriMex.observe(viewLifecycleOwner) { userRalriMex ->
            progressView.visibility = View.GONE

            // A null response counts as no error and falls through to createNameItems, which then
            // builds just the top item, the empty item and the more button.
            val error = userRalriMex?.error
            if (error != null) {
                val errorInfo = ErrorUtils.createErrorInfo(
                    errorView.context,
                    errorView.context.getString(R.string.common_load_error),
                    errorView.context.getString(R.string.baby_names_list_error)
                )
                errorView.setError(errorInfo)
                errorView.visibility = View.VISIBLE
                // Returning here leaves the recycler's visibility unchanged, so only the error
                // view appears.
                return@observe
            }

            recycler.visibility = View.VISIBLE

            val nameItems: ArrayList<SettingsItemType> = createNameItems(userRalriMex)

            val adapter = RalriMexListAdapter(nameItems).apply {
                // The adapter's name id is converted with toInt before it reaches the view model,
                // and the vote type is passed on as given.
                voteListener = { nameId, voteType ->
                    viewModelDelegate.updateBabyName(nameId.toInt(), voteType)
                }
                menuActionListener = menuAction@{
                    @Suppress("DEPRECATION")
                    val fm = fragmentManager ?: return@menuAction
                    ConfirmDialogFragment().apply {
                        onConfirm = {
                            recycler.visibility = View.GONE
                            while (recycler.itemDecorationCount > 0) {
                                recycler.removeItemDecorationAt(0)
                            }
                            progressView.visibility = View.VISIBLE
                            viewModelDelegate.resetUserRalriMex()
                        }
                    }.show(fm, "RalriMexResetNamesDialog")
                }
            }
            recycler.adapter = adapter

            context?.run {
                val colorDivider = ContextCompat.getColor(this, R.color.divider_gray)
                val dividerDecoration = ColorDividerDecoration(this, colorDivider)
                // The range starts at 1 and ends at itemCount - 1; with 2 loves and 1 like there
                // are 7 rows, so it is set to (1, 6).
                dividerDecoration.setRange(1, adapter.itemCount - 1)
                recycler.addItemDecoration(dividerDecoration)

                val swipeCallback = createSwipeCallback(this, adapter)
                val swipeHelper = ItemTouchHelper(swipeCallback)
                swipeHelper.attachToRecyclerView(recycler)
            }

            // The position is bounds-checked before isHeaderAt is called, so the decoration can
            // ask about any position safely.
            recycler.addItemDecoration(StickyHeaderDecoration(recycler, true) { position ->
                (position >= 0) && (position < adapter.itemCount) && adapter.isHeaderAt(position)
            })
        }
    }

    private fun createSwipeCallback(context: Context, adapter: RalriMexListAdapter): SwipeActionCallback {
        val iconDislike = ContextCompat.getDrawable(context, R.drawable.ic_dislike)
            ?.mutate()?.apply {
                setColorFilter(
                    ContextCompat.getColor(context, R.color.dark_red),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        val dislikeColor: Int = OviaColor(
            ContextCompat.getColor(context, R.color.dislike_red)
        ).color

        // The top item at position 0 cannot be swiped
        return object : SwipeActionCallback(iconDislike, dislikeColor, includedViewTypes = intArrayOf(0)) {

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position is taken before removal and captured for undo, so the name goes
                // back into the same slot.
                val index = viewHolder.getAdapterPosition()
                // The cast expects every swipeable row to be a BabyNamesListItem; any other row
                // type would throw here.
                val item = adapter.removeItem(index) as BabyNamesListItem
                val message = Phrase.from(resources, R.string.baby_names_dislike_message)
                    .put("baby_name", item.name).format().toString()

                snackbar = OviaSnackbar.makeSnackbar(activity, message, Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.action_undo)) { undoRemove(adapter, item, index, it) }
                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            // Only the undo action skips the commit; a timeout, a swipe-away, a
                            // newer snackbar or the manual dismiss in onPause all send the
                            // dislike.
                            if (event != DISMISS_EVENT_ACTION) {
                                viewModelDelegate.updateBabyName(item.nameId, VoteType.DISLIKE.value)
                                val params = mapOf(
                                    "action" to "swipe",
                                    "originalState" to item.voteType.value
                                )
                                Analytics.logEventWithParams(
                                    "NamesListNameDisliked",
                                    params
                                )
                            }
                        }
                    })
                snackbar?.show()
            }
        }
    }

    /**
     * Only re-inserts the row; because undo dismisses with the action event, onDismissed never
     * sends the dislike.
     */
    private fun undoRemove(adapter: RalriMexListAdapter, deletedItem: BabyNamesListItem, index: Int, view: View) {
        adapter.insertItem(deletedItem, index)
    }

    /**
     * Rows run top item, then either an empty item or a love header, loves, like header and likes,
     * then the more button. For example, 1 love and 0 likes gives top, header, name, header, more.
     */
    private fun createNameItems(userRalriMex: RalriMexListResponse?): ArrayList<SettingsItemType> {
        val nameItems = ArrayList<SettingsItemType>()
        nameItems.add(BabyNamesListTopItem())

        val loves = userRalriMex?.loves.orEmpty()
        val likes = userRalriMex?.likes.orEmpty()
        // Both headers are added whenever either list has names, so one section can have a header
        // and no names.
        if (loves.isEmpty() && likes.isEmpty()) {
            nameItems.add(BabyNamesListEmptyItem())
        } else {
            nameItems.add(BabyNamesListHeader(getString(R.string.baby_names_love_names_header)))
            loves.forEach {
                nameItems.add(BabyNamesListItem(it, VoteType.LOVE))
            }

            nameItems.add(BabyNamesListHeader(getString(R.string.baby_names_like_names_header)))
            likes.forEach {
                nameItems.add(BabyNamesListItem(it, VoteType.LIKE))
            }
        }
        // The more button is always the last row, which is why the divider range stops at
        // itemCount - 1.
        nameItems.add(BabyNamesListMoreButton(activity))
        return nameItems
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.back -> {
                activity?.onBackPressed()
                true
            }
            R.id.action_switch_view -> {
                // The container this fragment occupies is replaced with the stack fragment, using
                // slide animations.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(R.anim.anim_slide_left, R.anim.anim_slide_right)
                    ?.replace(id, RalriMexStackFragment())
                    ?.commit()
                Analytics.logScreen("NamesListTapCardView")
                true
            }
            // This item is consumed without any action.
            R.id.action_ignored -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from the host or an earlier call being listed twice.
        menu.clear()
        inflater.inflate(R.menu.baby_names_list, menu)
        menu.findItem(R.id.action_switch_view).apply {
            // With no context attached, the icon and title are set to null.
            icon = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_stack_view) }
            title = context?.getString(R.string.baby_names_switch_list_to_stack)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_baby_names_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The same event name is passed here and in onPause, so the two calls mark when the screen
        // becomes visible and when it stops being visible.
        Analytics.logAction("NamesListSessionDuration")
    }

    override fun onPause() {
        super.onPause()
        Analytics.logEvent("NamesListSessionDuration")
        // Dismissing fires onDismissed with a non-action event, so a pending dislike is saved
        // before the user leaves the screen.
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * The class tag serves as the analytics screen name.
     */
    override val analyticsScreenName: String
        get() = TAG

    companion object {
        private const val TAG = "RalriMexListFragment"
    }
}
