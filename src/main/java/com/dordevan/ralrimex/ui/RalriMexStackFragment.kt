package com.dordevan.ralrimex.ui

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.utils.error.ErrorUtils
import com.dordevan.ralrimex.GenderType
import com.dordevan.ralrimex.VoteType
import com.dordevan.ralrimex.remote.BabyNameModel
import com.dordevan.ralrimex.viewmodel.RalriMexStackViewModel
import kotlinx.coroutines.launch
import ui.filter.GenderFilterView
import ui.filter.LetterFilterDialog
import viewstate.BabyNamesStackState
import com.britezo.pregnancy.R

/**
 * The baby names stack (written for the build: FragmentHolderActivity, IntentFilterActivity, the
 * intro screen and the names list open it). It shows the name on top of the stack over the next
 * one; each vote (dislike, like, love) goes to RalriMexStackViewModel, which keeps the swipes and
 * sends them in batches. The menu switches to the list of liked and loved names, handing the
 * swipes not sent yet to the list, which sends them before it loads. Its gender and letter filters
 * (GenderFilterView, LetterFilterDialog, joined by the filter handlers) are kept in the app's
 * preferences, which the view model sends with each request; the first visit shows the filters
 * tutorial (FiltersTutorial.kt).
 */
class RalriMexStackFragment : RalriMexStackFragmentBase() {
    internal val viewModel: RalriMexStackViewModel by ViewModelOwnerProducer(this).let { owner ->
        val ownerDelegate = lazy(LazyThreadSafetyMode.NONE, owner)
        ViewModelLazy(
            RalriMexStackViewModel::class,
            ViewModelStoreProducer(ownerDelegate),
            ViewModelFactoryProducer(this, ownerDelegate),
            ViewModelExtrasProducer(null, ownerDelegate)
        )
    }

    /** The labels the filter buttons show: the gender's and the letter (null: no filter). */
    internal class Filters {
        var gender: String? = null
        var letter: String? = null
    }

    internal val filters = Filters()

    internal lateinit var filtersTutorialArrow: View
    private lateinit var filtersTutorial: MotionLayout
    private lateinit var genderButton: Button
    private lateinit var letterButton: Button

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
        inflater.inflate(R.layout.fragment_baby_names_stack, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(R.id.stack_content)
        card = view.findViewById(R.id.stack_card)
        cardBelow = view.findViewById(R.id.stack_card_below)
        emptyView = view.findViewById(R.id.stack_empty)
        progressView = view.findViewById(R.id.stack_progress)
        errorView = view.findViewById(R.id.stack_error)
        view.findViewById<Button>(R.id.stack_dislike).setOnClickListener { vote(VoteType.DISLIKE) }
        view.findViewById<Button>(R.id.stack_like).setOnClickListener { vote(VoteType.LIKE) }
        view.findViewById<Button>(R.id.stack_love).setOnClickListener { vote(VoteType.LOVE) }
        genderButton = view.findViewById(R.id.genderFilterButton)
        letterButton = view.findViewById(R.id.letterFilterButton)
        genderButton.setOnClickListener { openGenderFilter() }
        letterButton.setOnClickListener { openLetterFilter() }
        val context = view.context
        val gender = appPreferences.ralriMexGenderFilter
        filters.gender = getGenderLabel(context, gender)
        updateGenderFilter(gender, context)
        filters.letter = appPreferences.ralriMexLetterFilters
        updateLetterFilter(filters.letter, context)
        filtersTutorial = view.findViewById(R.id.filtersTutorial)
        filtersTutorialArrow = view.findViewById(R.id.filtersTutorialArrow)
        if (!appPreferences.isRalriMexFiltersTutorialShown) {
            filtersTutorial.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch { showFiltersTutorial(this@RalriMexStackFragment, filtersTutorial) }
        }
        viewModel.getState().observe(viewLifecycleOwner, ::render)
    }

    /** The label of a gender filter: the gender's own word, or "Gender" when every gender is shown. */
    fun getGenderLabel(context: Context, gender: String?): String = context.getString(
        when (gender) {
            GenderType.FEMALE.gender -> R.string.genderFemale
            GenderType.MALE.gender -> R.string.genderMale
            GenderType.NEUTRAL.gender -> R.string.genderNeutral
            else -> R.string.gender
        }
    )

    /** Keeps the gender for the view model's requests and shows its label (filters.gender). */
    fun updateGenderFilter(gender: String?, context: Context) {
        appPreferences.ralriMexGenderFilter = gender
        genderButton.text = filters.gender ?: getGenderLabel(context, gender)
        genderButton.isSelected = gender != null
    }

    /** Keeps the letter for the view model's requests and shows it (filters.letter). */
    fun updateLetterFilter(letter: String?, context: Context) {
        appPreferences.ralriMexLetterFilters = letter
        letterButton.text = filters.letter ?: context.getString(R.string.letter)
        letterButton.isSelected = letter != null
    }

    /** Hides the filters tutorial for good. */
    fun finishTutorial() {
        appPreferences.isRalriMexFiltersTutorialShown = true
        filtersTutorialArrow.visibility = View.INVISIBLE
        filtersTutorial.visibility = View.GONE
    }

    private fun openGenderFilter() {
        GenderFilterView().apply {
            setSelectedGender(appPreferences.ralriMexGenderFilter)
            genderSelected = GenderFilterSelectedHandler(this, this@RalriMexStackFragment)
            dialogClosed = GenderFilterClearHandler(genderButton, this)
        }.show(childFragmentManager, "GenderFilterView")
    }

    private fun openLetterFilter() {
        LetterFilterDialog().apply {
            selectedLetter = appPreferences.ralriMexLetterFilters
            selectedFilters = LetterFilterSelectedHandler(this, this@RalriMexStackFragment)
            dialogClosed = LetterFilterClearHandler(letterButton, this)
        }.show(childFragmentManager, "LetterFilterDialog")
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
                    errorView.context.getString(R.string.common_load_error),
                    errorView.context.getString(R.string.baby_names_list_error)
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
        inflater.inflate(R.menu.baby_names_list, menu)
        menu.findItem(R.id.action_switch_view).title = getString(R.string.baby_names_switch_stack_to_list)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_switch_view) return super.onOptionsItemSelected(item)
        swipesHandedOver = true
        viewModel.postRalriMex(shouldDelayPost = true)
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.anim_slide_left, R.anim.anim_slide_right)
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
