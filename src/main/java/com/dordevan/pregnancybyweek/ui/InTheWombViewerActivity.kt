/*
 * Shows one pregnancy week's fetal image full screen, with zoom, a caption sheet and a share
 * action. The activity starts with either a week number or a ready InTheWombData parcel in its
 * extras. onCreate reads the parcel, and if there is none a lifecycle coroutine asks the REST
 * service for that week, then loads the images and wires up the caption. Images load in two
 * stages: a cropped preview first, which resumes the postponed shared-element transition, then the
 * full image with the preview as its placeholder, after which zoom is enabled and scale levels are
 * set. Errors other than cancellation are logged, reported and shown in an error dialog.
 */
package com.dordevan.pregnancybyweek.ui

import app.ui.errors.setAccessibilityLabel
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.Fade
import android.transition.TransitionSet
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.britezo.pregnancy.model.InTheWombData
import com.dordevan.pregnancybyweek.data.repository.PregnancyByWeekRestService
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.ShareHelper
import com.britezo.ovia.ui.utils.loadInto
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.error.ErrorUtils
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityInTheWombViewerBinding
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.main.AppPreferences
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import timber.log.Timber

@AndroidEntryPoint
class InTheWombViewerActivity : InjectingActivity(),
    OnScaleChangedListener {

    companion object {

        /**
         * Only the week goes in the intent, so onCreate finds no "key_data" and fetches the data
         * for that week.
         */
        fun newIntentForWeek(context: Context, week: Int): Intent {
            return Intent(context, InTheWombViewerActivity::class.java)
                .apply {
                    putExtra("key_week", week)
                }
        }

        /**
         * The data travels as a parcel under "key_data", so onCreate uses it directly and no
         * request is made.
         */
        fun newIntentForData(context: Context, data: InTheWombData): Intent {
            return Intent(context, InTheWombViewerActivity::class.java)
                .apply {
                    putExtra("key_data", data)
                }
        }

        /**
         * Copies the timeline's fields into a new InTheWombData and opens the viewer with it. url
         * is set only when timeline.url is non-null.
         */
        fun newIntentForTimeline(context: Context, timeline: TimelineUiModel): Intent {
            return InTheWombData().apply {
                shareImage = timeline.shareImage
                text = timeline.title
                value = timeline.bodyTitle
                image = timeline.bodyCaption
                timeline.url?.let {
                    // The week comes from the query string. For example, "...?weeks-pregnant=12"
                    // gives "week-12.jpg" in the built url.
                    val week = Uri.parse(it).getQueryParameter("weeks-pregnant")
                    url =
                        "https://images.example/images/fetal-images/week-%s.jpg".format(
                            week
                        )
                }
            }.let {
                newIntentForData(context, it)
            }
        }
    }

    @Inject
    lateinit var restService: PregnancyByWeekRestService

    @Inject
    lateinit var config: AppPreferences

    /**
     * Set in onCreate before any other code touches views. It is read through the activity
     * parameter in showDescriptionDialog.
     */
    internal lateinit var binding: ActivityInTheWombViewerBinding
    private val job = SupervisorJob()
    /**
     * Makes sure the zoom event is logged at most once for each instance of the activity.
     */
    private var zoomTracked = false
    private var wombData: InTheWombData? =
        null//read from intent if present, otherwise fetch from rest service

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInTheWombViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.title_in_the_womb)
        // API 33 and later use the typed getParcelable. Older versions use the untyped call with a
        // safe cast, so a value of the wrong type becomes null.
        wombData =
            intent.extras?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("key_data", InTheWombData::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable("key_data") as? InTheWombData
                }
            }

        // Must run after wombData is read, because the transition name comes from wombData?.image.
        // When the data is fetched later, that name is null.
        setupTransitions()

        applyWindowInsetListeners()
        binding.fetalImage.setOnScaleChangeListener(this)
        // Runs on lifecycleScope, so the fetch and image setup are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                if (wombData == null) {
                    // A null result (no extras, a null body or an empty list) becomes an exception
                    // so that it reaches the error dialog below.
                    wombData = fetchData() ?: throw IllegalStateException("No in the womb data for this week")
                }
                loadImage()
                setupCaption()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.d(e)
                ExceptionReporter.report(e)
                showErrorDialog()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_viewer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            Analytics.logScreen("ITWFullscreenShareTapped")
            // Phrase fills the app_url placeholder in the share_text resource with the link.
            val text = Phrase.from(resources, R.string.share_text)
                .put("app_url", "https://app.example/pregnancy-app")
                .format().toString()
            // Without a shareImage nothing is shared, but the item still counts as handled.
            wombData?.shareImage?.let {
                ShareHelper.shareImage(this, text, it)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    private fun applyWindowInsetListeners() {
        // The translucent bars let content draw behind the system bars. The inset listeners then
        // push topView below the status bar and the caret above the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        binding.topView.setOnApplyWindowInsetsListener { view, insets ->
            applyTopInset(view, insets)
        }
        binding.caret.setOnApplyWindowInsetsListener { view, insets ->
            applyBottomInset(view, insets)
        }
    }

    /**
     * PhotoView calls this on every scale change. The flag means only the first call logs.
     */
    override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
        if (!zoomTracked) {
            Analytics.logScreen("ITWZoom")
            zoomTracked = true
        }
    }

    /**
     * Sets the top margin to the system top inset and consumes the insets, so later listeners get
     * none.
     */
    private fun applyTopInset(v: View, insets: WindowInsets): WindowInsets {
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = insets.systemWindowInsetTop
        return insets.consumeSystemWindowInsets()
    }

    /**
     * Does the same for the bottom edge: the caret's bottom margin becomes the system bottom
     * inset.
     */
    private fun applyBottomInset(v: View, insets: WindowInsets): WindowInsets {
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = insets.systemWindowInsetBottom
        return insets.consumeSystemWindowInsets()
    }

    /**
     * getInt returns 0 when "key_week" is missing. A non-successful HTTP response throws. A
     * successful one with a null body or an empty list gives null, and otherwise the first entry
     * is used.
     */
    private suspend fun fetchData(): InTheWombData? {
        return intent.extras?.run {
            val week = getInt("key_week")
            val restResponse = restService.getInTheWomb(week)
            if (!restResponse.isSuccessful) {
                throw IllegalStateException("In the womb request failed for week $week")
            }
            val data = restResponse.body()
            data?.data?.firstOrNull()
        }
    }

    /**
     * Zoom stays off while the low-detail preview is shown, so the user cannot zoom a placeholder.
     */
    private fun loadImage() {
        binding.fetalImage.apply {
            maximumScale = 10f
            isZoomable = false
        }
        val creator = Picasso.get().load(wombData?.image)
            .fit().centerCrop().noFade()
        creator.loadInto(binding.fetalImage, {
            binding.progress.visibility = View.GONE
            // Resumes the enter transition that setupTransitions postponed, now that the preview
            // is on screen.
            supportStartPostponedEnterTransition()
            binding.fetalImage.scaleType = ImageView.ScaleType.CENTER_CROP
            // The preview drawable is used as the placeholder, so the view does not go blank while
            // the full image loads.
            Picasso.get().load(wombData?.url).noFade()
                .placeholder(binding.fetalImage.drawable)
                .loadInto(binding.fetalImage, {
                    binding.fetalImage.isZoomable = true
                    binding.zoomHint.visibility = View.GONE
                    binding.caret.visibility = View.VISIBLE
                    // Showing a fragment after state is saved would throw, so the whole block is
                    // skipped then. Note that applyZoomScales is skipped too in that case.
                    if (!supportFragmentManager.isStateSaved) {
                        lifecycleScope.launch {
                            // The flag defaults to true and is cleared after showing, so the intro
                            // dialog appears once.
                            if (config.getBooleanFromEitherPrefs(
                                    "show_feature_intro_in_the_womb",
                                    true
                                )
                            ) {
                                val fragment = PregnancyInfoDialogFragment()
                                fragment.show(
                                    supportFragmentManager,
                                    "InTheWombIntroDialog"
                                )
                                config.clearBooleanFlag(
                                    "show_feature_intro_in_the_womb",
                                    true
                                )
                            }
                            applyZoomScales()
                        }
                    }
                })
        })
    }

    /**
     * Scales PhotoView's levels by how the drawable's aspect ratio compares with the view's.
     * Example: a 1080x1920 view and an 800x1000 drawable give ratio 1.25 and scale 1080*1.25/1920
     * ≈ 0.70. With a minimum of 1, a medium of 1.75 and the maximum of 10 set in loadImage, the
     * levels become about 0.70, 1.23 and max(7.0, 10) = 10.
     */
    private fun applyZoomScales() {
        val w = binding.fetalImage.width
        val h = binding.fetalImage.height
        // Needs the full image's drawable, which is why this is called only from the second load's
        // callback.
        val imageHeight = binding.fetalImage.drawable.intrinsicHeight.toFloat()
        val ratio = imageHeight / binding.fetalImage.drawable.intrinsicWidth
        val scale = w * ratio / h
        val minZoom = binding.fetalImage.minimumScale * scale
        val midZoom = binding.fetalImage.mediumScale * scale
        val maxZoom = max(binding.fetalImage.maximumScale * scale, 10f)
        binding.fetalImage.setScaleLevels(
            minZoom,
            midZoom,
            maxZoom
        )
    }

    /**
     * The caret gets a click listener only when both the caption and the text are non-empty.
     * Otherwise tapping it does nothing.
     */
    private fun setupCaption() {
        val caption = wombData?.text
        val text = wombData?.value
        if (!caption.isNullOrEmpty() && !text.isNullOrEmpty()) {
            binding.caret.setAccessibilityLabel(getString(R.string.caption_hint))
            // The content description is set to the caption itself, after the accessibility label.
            binding.caret.contentDescription = caption
            binding.caret.setOnClickListener {
                showDescriptionDialog(caption, text, this@InTheWombViewerActivity, it)
            }
        }
    }

    /**
     * Hides the caret while the bottom sheet is showing and restores it when the sheet's close
     * callback runs.
     */
    private fun showDescriptionDialog(
        caption: String,
        text: String,
        activity: InTheWombViewerActivity,
        it: View
    ) {
        InfoBottomSheetDialog.newInstance(caption, text)
            .apply {
                onCloseCallback = {
                    dismiss()
                    activity.binding.caret.visibility = View.VISIBLE
                }
                onShowCallback = { activity.binding.caret.visibility = View.GONE }
            }
            .show(activity.supportFragmentManager, "InTheWombDescriptionDialog")
    }

    /**
     * Postpones the enter transition until loadImage's preview callback resumes it. The shared
     * image animates both its bounds and its image matrix.
     */
    private fun setupTransitions() {
        supportPostponeEnterTransition()
        window.sharedElementEnterTransition = TransitionSet()
            .addTransition(ChangeImageTransform())
            .addTransition(ChangeBounds())

        val fade = Fade()
        // The status bar, navigation bar and top_view are excluded from the fade, so they appear
        // without fading in.
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        fade.excludeTarget(R.id.top_view, true)

        window.enterTransition = fade
        // Uses the preview image URL as the shared-element name.
        binding.fetalImage.transitionName = wombData?.image
    }

    private fun showErrorDialog() {
        ErrorUtils.showErrorDialog(
            this,
            supportFragmentManager
        )
    }

    // Actions waiting for a permission result, keyed by request code
    private val pendingRequests: SparseArray<() -> Unit> = SparseArray()

    /**
     * The pending action, if any, runs inside handlePermissionResult. Because that method returns
     * false in every case, super is always called as well.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        val granted = handlePermissionResult(requestCode, grantResults)
        if (!granted) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs the action stored for this request code only when the first result is
     * PERMISSION_GRANTED. An empty result array or a denial runs nothing.
     */
    private fun handlePermissionResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingRequests.get(requestCode)?.invoke()
        }
        return false
    }

}
