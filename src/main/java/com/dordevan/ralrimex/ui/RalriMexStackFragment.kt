package com.dordevan.ralrimex.ui

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.error.ErrorUtils
import com.dordevan.ralrimex.VoteType
import com.dordevan.ralrimex.remote.BabyNameModel
import com.dordevan.ralrimex.viewmodel.RalriMexStackViewModel
import viewstate.BabyNamesStackState
import com.britezo.pregnancy.R.anim as AnimRes
import com.britezo.pregnancy.R.id as ViewIds
import com.britezo.pregnancy.R.layout as LayoutRes
import com.britezo.pregnancy.R.menu as MenuRes
import com.britezo.pregnancy.R.string as StringRes2

/**
 * The baby names stack (written for the build: FragmentHolderActivity, IntentFilterActivity, the
 * intro screen and the names list open it). It shows the name on top of the stack over the next
 * one; each vote (dislike, like, love) goes to RalriMexStackViewModel, which keeps the swipes and
 * sends them in batches. The menu switches to the list of liked and loved names, handing the
 * swipes not sent yet to the list, which sends them before it loads.
 */
class RalriMexStackFragment : RalriMexStackFragmentBase() {
    private val viewModel: RalriMexStackViewModel by viewModels()

    private lateinit var content: View
    private lateinit var card: TextView
    private lateinit var cardBelow: TextView
    private lateinit var emptyView: View
    private lateinit var progressView: View
    private lateinit var errorView: EmptyContentHolderView

    /** Set when leaving for the list, whose view model sends the held swipes itself. */
    private var swipesHandedOver = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.fragment_baby_names_stack, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(ViewIds.stack_content)
        card = view.findViewById(ViewIds.stack_card)
        cardBelow = view.findViewById(ViewIds.stack_card_below)
        emptyView = view.findViewById(ViewIds.stack_empty)
        progressView = view.findViewById(ViewIds.stack_progress)
        errorView = view.findViewById(ViewIds.stack_error)
        view.findViewById<Button>(ViewIds.stack_dislike).setOnClickListener { vote(VoteType.DISLIKE) }
        view.findViewById<Button>(ViewIds.stack_like).setOnClickListener { vote(VoteType.LIKE) }
        view.findViewById<Button>(ViewIds.stack_love).setOnClickListener { vote(VoteType.LOVE) }
        viewModel.getState().observe(viewLifecycleOwner, ::render)
    }

    private fun vote(voteType: VoteType) {
        viewModel.swipe(voteType.value)
    }

    private fun render(state: BabyNamesStackState) {
        progressView.visibility = View.GONE
        val error = state.err
        if (error != null) {
            content.visibility = View.GONE
            errorView.setError(
                ErrorUtils.createErrorInfo(
                    errorView.context,
                    errorView.context.getString(StringRes2.common_load_error),
                    errorView.context.getString(StringRes2.baby_names_list_error)
                )
            )
            errorView.visibility = View.VISIBLE
            return
        }
        errorView.visibility = View.GONE
        // No ad is shown in place of a name: the ad vote moves the stack on.
        if (state.showAd) {
            viewModel.swipe(VoteType.AD.value)
            return
        }
        val top = state.babyName
        if (top == null) {
            content.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            return
        }
        emptyView.visibility = View.GONE
        content.visibility = View.VISIBLE
        card.bind(top)
        val below = state.babyNameBelow
        cardBelow.visibility = if (below == null) View.INVISIBLE else View.VISIBLE
        below?.let { cardBelow.bind(it) }
    }

    private fun TextView.bind(name: BabyNameModel) {
        text = name.name
        if (name.background != 0) setBackgroundResource(name.background)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(MenuRes.baby_names_list, menu)
        menu.findItem(ViewIds.action_switch_view).title = getString(StringRes2.baby_names_switch_stack_to_list)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != ViewIds.action_switch_view) return super.onOptionsItemSelected(item)
        swipesHandedOver = true
        viewModel.postRalriMex(shouldDelayPost = true)
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(AnimRes.anim_slide_left, AnimRes.anim_slide_right)
            ?.replace(id, RalriMexListFragment())
            ?.commit()
        Analytics.logScreen("NamesStackTapListView")
        return true
    }

    override fun onStop() {
        super.onStop()
        if (!swipesHandedOver) viewModel.postRalriMex()
    }

    override val analyticsScreenName: String
        get() = TAG

    companion object {
        private const val TAG = "RalriMexStackFragment"
    }
}
