/*
 * Shows one timeline header as a dialog card: the baby size image, or a hand or foot size view
 * with a percentage description. Arguments from newInstance are read in onCreate into items,
 * displayType and weeksPregnant. onCreateDialog then inflates the binding, and bindSelectedHeader
 * picks the header whose subtype equals displayType and fills the card. The card's buttons open
 * the theme picker, share a captured image of the card with its text, or open the header's link in
 * a web view. setItems replaces the list and rebinds, so it needs a live binding.
 */
package com.dordevan.pregnancy.ui.fragment

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import babyinfo.BabyInfoHelper
import coil.load
import com.google.android.material.snackbar.Snackbar
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.pregnancy.application.AppConfig
import app.databinding.BabyInfoCardBinding
import javax.inject.Inject
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import app.menu.UiUtils.dpToPx
import ui.setVisibleOrGone
import app.webview.WebViewFragment

class BabySizeDialogFragment : InjectableFragment() {
    /**
     * Set in onCreateDialog and cleared in onDestroyView. Reading binding outside that window
     * throws from checkNotNull.
     */
    private var _binding: BabyInfoCardBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Chooses both the header to show and the layout branch. It is 0 when the argument is absent,
     * and then a header with subtype 0 must be present.
     */
    private var displayType = 0
    private var weeksPregnant = 0

    /**
     * Filled from the arguments in onCreate and replaced as a whole by setItems.
     */
    private val items = mutableListOf<TimelineHeader.ExtendedHeaderData>()

    /**
     * Pixel width for the baby size image, computed once in onCreate from 280 dp.
     */
    private var imageWidth: Int = -1

    @Inject
    lateinit var config: AppConfig

    override fun getTheme() = R.style.BabySizeDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        // API 33 and later use the typed getter, and older versions use the untyped one. A missing
        // list gives null and leaves items empty.
        val parcelableArrayList = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelableArrayList(ARG_BABY_DATA, TimelineHeader.ExtendedHeaderData::class.java)
        } else {
            args.getParcelableArrayList<TimelineHeader.ExtendedHeaderData>(ARG_BABY_DATA)
        }
        parcelableArrayList?.let(items::addAll)
        displayType = args.getInt(ARG_DISPLAY_TYPE, 0)
        weeksPregnant = args.getInt(ARG_WEEKS_PREGNANT, 0)

        imageWidth = dpToPx(requireContext(), 280f)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before bindSelectedHeader and the content description run, and
        // before the dismiss listener captures the dialog.
        _binding = BabyInfoCardBinding.inflate(layoutInflater)
        bindSelectedHeader()
        binding.viewBabyInfoImage.setContentDescriptionFor()
        val dialog = super.onCreateDialog(savedInstanceState)
        binding.primaryButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to full width in onStart, when the dialog window exists. Height
        // follows the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun View.setContentDescriptionFor() {
        // Hand and foot text looks up a percentage by week. For example, week 20 gives index 12 of
        // SIZE_PERCENTS, which is 20. Weeks below FIRST_SIZE_WEEK use the no-week strings.
        contentDescription = when (displayType) {
            // baby size
            2057 -> getString(R.string.babySizeDescription)
            // hand size
            2059 -> if (weeksPregnant < FIRST_SIZE_WEEK) {
                getString(R.string.handNoWeek)
            } else {
                Phrase.from(resources, R.string.handSizeDescription)
                    .put("size_percent", SIZE_PERCENTS[weeksPregnant - FIRST_SIZE_WEEK])
                    .format().toString()
            }
            // foot size
            2062 -> if (weeksPregnant < FIRST_SIZE_WEEK) {
                getString(R.string.footNoWeek)
            } else {
                Phrase.from(resources, R.string.footSizeDescription)
                    .put("size_percent", SIZE_PERCENTS[weeksPregnant - FIRST_SIZE_WEEK])
                    .format().toString()
            }
            else -> getString(R.string.genericDescription)
        }
    }

    private fun bindSelectedHeader() {
        // Throws NoSuchElementException when no header has a subtype equal to displayType, so the
        // list passed in must contain one.
        val header = items.first { it.subtype == displayType }
        val color = ContextCompat.getColor(requireContext(), config.themeColorRes())
        with(binding) {
            when (displayType) {
                2057 -> {
                    (viewBabyInfoImage.layoutParams as ConstraintLayout.LayoutParams).width = imageWidth
                    viewBabyInfoImage.load(header.imageUrl) {
                        allowHardware(false)
                    }
                }
                2062,
                2059 -> {
                    // Tints the start compound drawable of valueText with the theme colour. The
                    // cast expects that drawable to be a GradientDrawable.
                    val drawable = valueText.compoundDrawablesRelative[0] as GradientDrawable
                    drawable.setColor(color)
                    actionButton.setText(getString(R.string.babySizeAction))
                    BabyInfoHelper.setup(
                        imageContainer,
                        viewBabyInfoImage,
                        viewBabyInfoHandFootForeground,
                        displayType,
                        weeksPregnant
                    )
                }
                else -> {
                    viewBabyInfoImage.load(header.imageUrl) {
                        allowHardware(false)
                    }
                }
            }
            noteText.text = header.title
            dateText.text = header.text
            actionButton.setOnClickListener { openThemePicker(it) }
            secondaryButton.setOnClickListener { onShareClicked(header, this, it) }
            shareButton.setOnClickListener { onLinkClicked(header, it) }
            // For subtype 2063 only the link button shows, in place of the theme and share
            // buttons. Value and title appear only for hand and foot.
            secondaryButton.setVisibleOrGone(displayType != 2063)
            actionButton.setVisibleOrGone(displayType != 2063)
            valueText.setVisibleOrGone(displayType == 2059 || displayType == 2062)
            titleText.setVisibleOrGone(displayType == 2059 || displayType == 2062)
            shareButton.setVisibleOrGone(displayType == 2063)
        }
    }

    /** The colour chosen for the hand and foot on the theme screen (1 peach, 2 green, 3 blue, 4 teal). */
    private fun AppConfig.themeColorRes(): Int = when (babySizeColor) {
        2 -> R.color.green_75
        3 -> R.color.blue_100
        4 -> R.color.teal_80
        else -> R.color.peach_80
    }

    /**
     * A null list keeps the current items, but the card is still rebound, which needs the binding
     * from onCreateDialog.
     */
    fun setItems(items: List<TimelineHeader.ExtendedHeaderData>?) {
        if (items != null) {
            this.items.apply {
                clear()
                addAll(items)
            }
        }
        bindSelectedHeader()
    }

    companion object {

        private const val ARG_BABY_DATA = "baby_data"
        private const val ARG_DISPLAY_TYPE = "arg_display_type"
        private const val ARG_WEEKS_PREGNANT = "arg_weeks_pregnant"

        /**
         * Earliest week that has a size percentage. SIZE_PERCENTS[0] belongs to this week.
         */
        const val FIRST_SIZE_WEEK = 8

        /**
         * One entry per week from week 8 on, so the 36 entries cover weeks 8 through 43.
         */
        internal val SIZE_PERCENTS = listOf(
            2, 2, 3, 4, 5, 7, 9, 11, 13, 14, 16, 18, 20, 31, 33, 35, 37, 42, 45, 47, 50, 53, 56, 60, 64,
            68, 72, 77, 81, 85, 90, 93, 96, 98, 99, 100
        )

        fun newInstance(
            data: List<TimelineHeader.ExtendedHeaderData>?,
            displayTypeParam: Int,
            weeksPregnantParam: Int
        ): BabySizeDialogFragment {
            val args = Bundle().apply {
                putParcelableArrayList(ARG_BABY_DATA, data as ArrayList<TimelineHeader.ExtendedHeaderData?>)
                putInt(ARG_DISPLAY_TYPE, displayTypeParam)
                putInt(ARG_WEEKS_PREGNANT, weeksPregnantParam)
            }
            return BabySizeDialogFragment().apply {
                arguments = args
            }
        }

        /**
         * Exposes the same list instance that the description lookup indexes.
         */
        fun getSizePercents(): List<Int> {
            return SIZE_PERCENTS
        }
    }

    private fun onShareClicked(item: TimelineHeader.ExtendedHeaderData, cardBinding: BabyInfoCardBinding, view: View) {
        shareHeader(item, view.context, cardBinding.imageContainer)
    }

    private fun onLinkClicked(item: TimelineHeader.ExtendedHeaderData, view: View) {
        view.context.startActivity(WebViewFragment.createIntentWithTitle(view.context, item.url, item.title))
    }

    private fun openThemePicker(view: View) {
        // Each known type logs its own analytics screen and maps to the key passed to
        // AppThemeFragment. Any other type opens the hand size picker without logging.
        val type = when (displayType) {
            2057 -> {
                Analytics.logScreen("BabySizeThemePickThemeTapped")
                "baby-size"
            }
            2059 -> {
                Analytics.logScreen("HandSizeColorTapped")
                "hand-size"
            }
            2062 -> {
                Analytics.logScreen("FootSizeColorTapped")
                "foot-size"
            }
            else -> "hand-size"
        }
        BaseFragmentHolderActivity.startWithArguments(
            view.context,
            "AppThemeFragment",
            AppThemeFragment.createArguments(type)
        )
    }

    private fun shareHeader(item: TimelineHeader.ExtendedHeaderData?, context: Context, itemView: View) {
        item ?: return
        // trimIndent removes the shared indentation and the blank first and last lines, leaving
        // the title and text on two lines.
        val shareText = """
            ${item.title}
            ${item.text}
            """.trimIndent()
        // If the card cannot be captured, nothing is shared. resolveImageUri has already shown any
        // error.
        val imageUri = resolveImageUri(context, itemView) ?: return
        val shareIntent = ShareCompat.IntentBuilder(context)
            .setType("image/*")
            .setText(shareText)
            .setChooserTitle(R.string.shareChooserTitle)
            .addStream(imageUri)
        shareIntent.startChooser()
    }

    private fun resolveImageUri(context: Context, itemView: View): Uri? {
        val uri = AppUtils.captureViewToUri(itemView)
        // The error snackbar needs the activity's content view, so it is shown only when the
        // context is a BaseOviaActivity. The null is returned either way.
        if (uri == null && context is BaseOviaActivity) {
            Snackbar.make(context.findViewById<View>(android.R.id.content), R.string.imageError, Snackbar.LENGTH_SHORT).show()
        }
        return uri
    }
}
