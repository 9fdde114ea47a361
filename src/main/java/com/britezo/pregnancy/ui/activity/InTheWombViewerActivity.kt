/*
 * Full-screen zoomable viewer for a week's in-the-womb fetal image, with share, a one-time intro
 * and a description dialog. The companion intents either pass a ready InTheWombData or only a week
 * number, and onCreate fetches data from the REST service when none was passed. The low-resolution
 * image loads first and resumes the postponed shared-element transition, then the full image
 * replaces it, and only after that the intro and zoom levels are applied. Coroutines run on the
 * main thread under one job that onDestroy cancels.
 */
package com.britezo.pregnancy.ui.activity

import accessibility.setClickActionLabel
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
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
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.ShareUtils
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.utils.intoWithCallback
import com.britezo.ovia.utils.FlowExceptionHandler
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.application.PregnancyRepository
import com.britezo.pregnancy.model.InTheWombData
import com.squareup.picasso.Picasso
import databinding.InTheWombViewerBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import template.ResourceTemplate
import timber.log.Timber
import zoom.ScaleChangeListener

class InTheWombViewerActivity : BaseActivity(), CoroutineScope, ScaleChangeListener {

    private lateinit var binding: InTheWombViewerBinding

    private var data: InTheWombData? = null

    private val job = Job()

    companion object {

        // Passes only the week, so onCreate has to fetch the data over the network.
        fun createWeekIntent(context: Context, week: Int) = Intent(
                context,
                InTheWombViewerActivity::class.java
            ).apply {
                putExtra("key_week", week)
            }

        fun createTimelineIntent(context: Context, timeline: TimelineUiModel) = createDataIntent(
                context,
                InTheWombData().apply {
                    shareImage = timeline.shareImage
                    text = timeline.title
                    value = timeline.value
                    image = timeline.image
                    // Takes the weeks-pregnant query parameter from the timeline URL. If that
                    // parameter is absent, getQueryParameter returns null and %s formats it as the
                    // text "null".
                    url = String.format(
                        "https://cdn.example/images/fetal-images/week-%s.jpg",
                        Uri.parse(timeline.url).getQueryParameter("weeks-pregnant")
                    )
                }
            )

        fun createDataIntent(context: Context, data: InTheWombData) = Intent(
                context,
                InTheWombViewerActivity::class.java
            ).apply {
                putExtra("key_data", data)
            }
    }

    /**
     * Main dispatcher plus the activity job, so every launch here runs on the UI thread and stops
     * when onDestroy cancels the job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    // Pending permission callbacks keyed by request code
    private val requestCallbacks = SparseArray<RequestCallback>()
    /**
     * Ensures the zoom analytics event is logged at most once per activity instance.
     */
    private var zoomTracked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = InTheWombViewerBinding.inflate(layoutInflater).also { setContentView(it.root) }

        setTitle(getString(R.string.app_name))

        // Read before setupTransitions, which uses the image as the transition name. For week
        // intents it is still null at this point.
        data = intent.extras?.getParcelable("key_data")

        setupTransitions()

        setupWindowInsets()

        binding.fetalImage.setOnScaleChangeListener(this)

        launch {
            try {
                // Passed data wins over fetched data. An empty fetch result becomes an exception,
                // which reaches the error dialog below.
                data = data ?: fetchData() ?: throw IllegalStateException("No in the womb data for this week")

                loadImage()

                setupDescription()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                Timber.d(ex)
                FlowExceptionHandler.handleRecoverableError(ex)
                showErrorDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    private fun setupWindowInsets() {
        // The translucent bars let content draw behind them, so the listeners below push the top
        // bar and caret clear of the system insets.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        binding.topBar.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = insets.systemWindowInsetTop
            // Consumes the insets after using them, so they are not applied again further down.
            insets.consumeSystemWindowInsets()
        }

        binding.caret.setOnApplyWindowInsetsListener { v, insets ->
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = insets.systemWindowInsetBottom
            insets.consumeSystemWindowInsets()
        }
    }

    private suspend fun fetchData(): InTheWombData? {
        intent.extras?.let {
            // Bundle.getInt returns 0 when key_week is missing. Extras that are null make this
            // method return null, which onCreate turns into an error.
            val week = it.getInt("key_week")
            // Uses only the first item of the response. A null or empty list gives null.
            return PregnancyApplication.getInstance().getRestService().fetchInTheWomb(week).data?.firstOrNull()
        } ?: return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.share -> {
                Analytics.logEvent("ITWFullscreenShareTapped")
                ShareUtils.share(
                    this,
                    ResourceTemplate
                        .from(resources, R.string.in_the_womb_share_message)
                        .put("app_url", resources.getString(R.string.share_preg_app_url))
                        .build()
                        .toString(),
                    data?.shareImage ?: return true,
                    )
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val handled = handlePermissionResult(requestCode, grantResults)

        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun handlePermissionResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val callback = requestCallbacks[requestCode]
            callback?.onPermissionGranted()
        }

        return false
    }

    /**
     * Called on every scale change. Only the first change logs ITWZoom.
     */
    override fun onScaleChange(scale: Float, focusX: Float, focusY: Float) {
        if (!zoomTracked) {
            Analytics.logEvent("ITWZoom")
            zoomTracked = true
        }
    }

    private fun loadImage() {
        binding.fetalImage.apply {
            // Zooming stays disabled here. The scale levels are set later in applyZoomScales,
            // after the full image is drawn.
            maximumScale = 10f
            isZoomable = false
        }

        // Show the low resolution image first, then replace it with the full size one
        Picasso.get().load(data?.image)
            .g()
            .a()
            .noFade().intoWithCallback(binding.fetalImage, {
                // Runs once the low-resolution image is shown. It hides the spinner and resumes
                // the enter transition that setupTransitions postponed.
                binding.progressBar.visibility = View.GONE
                supportStartPostponedEnterTransition()
                binding.fetalImage.scaleType = ImageView.ScaleType.CENTER_CROP

                Picasso.get().load(data?.url)
                    .noFade()
                    .placeholder(binding.fetalImage.drawable)
                    .intoWithCallback(binding.fetalImage, {
                        val config: PregnancyRepository = PregnancyApplication.getInstance().getConfig()

                        launch {
                            // Defaults to true, so the intro appears on first use. Writing false
                            // afterwards stops it from showing on any later visit.
                            if (config.getBoolean("show_feature_intro_in_the_womb", true)) {
                                ITWIntroDialog().show(supportFragmentManager, "InTheWombIntroDialog")

                                config.putBoolean("show_feature_intro_in_the_womb", false)
                            }

                            // Runs only after the full image is set, because the ratio reads that
                            // drawable's intrinsic size and the laid-out view size.
                            applyZoomScales()
                        }
                    })
            })
    }

    private fun applyZoomScales() {
        val width = binding.fetalImage.width
        val height = binding.fetalImage.height

        // Scale factor that makes the center-cropped image fill the view
        val scaleRatio =
            width * (binding.fetalImage.drawable.intrinsicHeight.toFloat() / binding.fetalImage
                .drawable.intrinsicWidth.toFloat()) / height

        val minScale = binding.fetalImage.minimumScale * scaleRatio
        val mediumScale = binding.fetalImage.mediumScale * scaleRatio
        // Ten is the lower bound for the top zoom level. With the example ratio, 10*0.421875 =
        // 4.22 is raised to 10.
        val maxScale = Math.max(binding.fetalImage.maximumScale * scaleRatio, 10F)

        binding.fetalImage.setScaleLevels(minScale, mediumScale, maxScale)
    }

    private fun setupDescription() {
        data?.apply {
            val desc = text
            val content = value

            // The caret is wired only when both title and body are present. Otherwise it has no
            // click action.
            if (!desc.isNullOrEmpty() && !content.isNullOrEmpty()) {
                val expand = getString(R.string.expand)

                binding.caret.setClickActionLabel(expand)
                binding.caret.contentDescription = desc

                binding.caret.setOnClickListener {
                    val dialog = ITWDescriptionDialog.newInstance(desc, content)
                    dialog.apply {
                        // Both the update and dismiss paths make the caret visible again, so it
                        // reappears however the dialog closes.
                        setOnUpdate {
                            dialog.dismiss()
                            binding.caret.visibility = View.VISIBLE
                        }
                        setOnDismiss {
                            binding.caret.visibility = View.VISIBLE
                        }
                    }
                    dialog.show(supportFragmentManager, "InTheWombDescriptionDialog")
                }
            }
        }
    }

    private fun setupTransitions() {
        // Held until the first image arrives, so the shared-element animation starts with a
        // drawable in place.
        supportPostponeEnterTransition()

        window.sharedElementEnterTransition =
            TransitionSet().addTransition(ChangeImageTransform()).addTransition(ChangeBounds())

        window.enterTransition = Fade().apply {
            // Excludes the system bar backgrounds and action bar from the fade, so they do not
            // flicker during entry.
            excludeTarget(android.R.id.statusBarBackground, true)
            excludeTarget(android.R.id.navigationBarBackground, true)
            excludeTarget(R.id.action_bar_container, true)
        }

        // Must match the sending screen's transition name for the shared-element animation to
        // connect. It stays null when only a week was passed.
        binding.fetalImage.transitionName = data?.image
    }

    private fun showErrorDialog() {
        ErrorUtils.showGeneralError(this, supportFragmentManager)
    }

}
