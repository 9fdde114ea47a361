/*
 * Shows a list of symptoms fetched by a loader, where each item opens a web page in a web view
 * activity. onCreate may show a disclaimer dialog first. onViewCreated resets the view model state
 * and, if the list has no rows yet, shows progress and forces a load. onLoadFinished wraps the
 * result in a SymptomAdapter. The retry button reruns the same load, and onDestroy hands the same
 * loader id back to the LoaderManager.
 */
package com.britezo.pregnancy.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.britezo.ovia.application.AppConfig
import com.britezo.ovia.ui.dialogs.AlertDialogFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.AttrUtils
import com.britezo.ovia.utils.ConfigUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.Symptom
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import loader.MerckSymptomLoader
import webview.WebViewActivity

@AndroidEntryPoint
@StabilityInferred(parameters = 0)
class SymptomsLookupFragment : BaseListFragment(),
    LoaderManager.LoaderCallbacks<List<Symptom>> {

    private val viewModel by viewModels<SymptomLookupViewModel>()

    @Inject
    lateinit var oviaConfig: AppConfig

    /**
     * This is the retry path, with the same id and null args as the first load; forceLoad makes
     * the loader fetch a new data set instead of reusing the previous one.
     */
    private fun startLoader() {
        LoaderManager.getInstance(this).d(MERCK_LOADER_ID, null, this)
            .forceLoad()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The disclaimer appears on each onCreate unless the app config says to skip it, and it
        // lives in this fragment's childFragmentManager.
        if (!ConfigUtils.shouldSkipDisclaimer(oviaConfig)) {
            val builder = AlertDialogFragment.Builder()
            builder.setTitle(R.string.reminder)
            builder.setMessage(R.string.symptoms_tool_disclaimer_text)
            builder.setLayout(R.layout.dialog_branded_info)
            val disclaimerDialog = builder.build()
            disclaimerDialog.show(childFragmentManager, "disclaimer_tag")
        }
    }

    public override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Symptom>> {
        // The id and args are not used, so this returns a new symptom loader bound to the host
        // activity whatever id is asked for.
        return MerckSymptomLoader(activity)
    }

    public override fun onDestroy() {
        super.onDestroy()

        LoaderManager.getInstance(this).a(MERCK_LOADER_ID)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // The cast holds only while the list adapter is a SymptomAdapter, whose items are Symptom
        // objects.
        val symptom: Symptom = l.adapter.getItem(position) as Symptom
        // This ignores the first component and takes the second and third as title and link, so it
        // depends on the declared order of Symptom's properties.
        val (_, title, link) = symptom
        requireActivity().startActivity(WebViewActivity.newIntent(activity, link, title))
    }

    public override fun onLoadFinished(loader: Loader<List<Symptom>>, data: List<Symptom>) {
        val context: Context = requireContext()
        // Each finished load builds a fresh adapter, replacing any list shown before.
        listAdapter = SymptomAdapter(context, data)
    }

    public override fun onLoaderReset(loader: Loader<List<Symptom>>) {
        // Once the loader is reset, its old data should no longer be shown, so the rows are
        // removed.
        listAdapter.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.symptoms_lookup)
        viewModel.resetState()
        // This is true when there is no adapter or it has no rows. An adapter that already holds
        // data, such as after the view is recreated, is kept without loading again.
        if (listAdapter == null || listAdapter?.isEmpty != false) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            LoaderManager.getInstance(this).d(MERCK_LOADER_ID, null, this)
                .forceLoad()
        }
        progressToggle.setOnRetryListener(::startLoader)
    }

    override val screenName: String
        get() = "symptom_lookup"

    class SymptomAdapter(
        context: Context,
        objects: List<Symptom>
    ) : ListAdapters.IconItemAdapter(context, objects) {

        override fun getTextColor(): Int {
            return ContextCompat.getColor(context, R.color.blueberry_blue)
        }

        override fun bindViewHolder(holder: ViewHolder, item: Comparable<*>, position: Int) {
            bindSymptom(holder, item as Symptom, position)
        }

        /**
         * This sets the row label, then an info icon tinted with the theme's grey attribute.
         */
        protected fun bindSymptom(holder: ViewHolder, item: Symptom, position: Int) {
            holder.textView.text = item.text
            holder.imageView.setImageResource(R.drawable.ic_info_outline)
            DrawableCompat.setTint(holder.imageView.drawable, AttrUtils.getColor(context, R.attr.colorGrey))
            // The icon has its own click handler, which opens the web view from the adapter's
            // context with the item's url and text, separate from the fragment's row click.
            holder.imageView.setOnClickListener {
                context.startActivity(
                    WebViewActivity
                        .newIntent(context, item.url, item.text)
                )
            }
        }
    }

    companion object {
        /**
         * This identifies the fragment's loader in its LoaderManager, and the start, retry and
         * destroy calls all pass it.
         */
        const val MERCK_LOADER_ID: Int = 3000
    }
}
