package app.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.pregnancy.R
import viewholders.ViewHolderFactory

/**
 * A screen built from server-made elements: its presenter (made on first use) loads them, and the
 * list (R.id.recycler), header (R.id.header_text), progress (R.id.progress) and error
 * (R.id.error) views of the subclass's layout show them. A tapped element's action opens its link
 * unless the subclass handles it.
 */
abstract class PresenterFragment<T : Presenter> : Fragment(), ComponentContext, ActionHandler {

    val presenter: T by lazy { createPresenter() }

    protected val mViewHolderFactory: ViewHolderFactory by lazy { createViewHolderFactory() }

    val adapter: BaseListAdapter by lazy { createAdapter() }

    lateinit var progressShowToggle: ProgressShowToggle
        private set

    private var headerView: TextView? = null
    private var errorView: TextView? = null

    abstract fun createPresenter(): T

    open fun createViewHolderFactory(): ViewHolderFactory = ViewHolderFactory(this)

    open fun createAdapter(): BaseListAdapter = BaseListAdapter(mViewHolderFactory)

    /** The default screen (fragment_presenter_list); a subclass with its own layout overrides this. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_presenter_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.recycler)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        headerView = view.findViewById(R.id.header_text)
        errorView = view.findViewById(R.id.error)
        progressShowToggle = ProgressShowToggle(view.context, view.findViewById(R.id.progress), list)
        errorView?.let { progressShowToggle.setErrorView(it) }
    }

    override fun onDestroyView() {
        headerView = null
        errorView = null
        super.onDestroyView()
    }

    override fun showItems(items: List<ItemModel>) {
        adapter.setItems(items)
    }

    override fun setHeaderText(text: String?) {
        headerView?.apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun setProgressState(state: ProgressShowToggle.State) {
        progressShowToggle.setState(state)
    }

    /** Shows the general error message. */
    fun showError() {
        showError(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
    }

    fun showError(message: String) {
        errorView?.text = message
        progressShowToggle.setState(ProgressShowToggle.State.ERROR)
    }

    /** Shows the progress state; screens that announce a state change override this. */
    open fun onProgressStateChanged(state: ProgressShowToggle.State) {
        setProgressState(state)
    }

    /** Fills the footer (R.id.footer) of the default screen with layout. */
    fun setFooterLayout(@LayoutRes layout: Int) {
        val footer = view?.findViewById<ViewGroup>(R.id.footer) ?: return
        footer.removeAllViews()
        LayoutInflater.from(footer.context).inflate(layout, footer, true)
    }

    override fun onActorAction(actor: OviaActor) {
        handleActor(actor)
    }

    /** Runs a tapped element's action: opens its link unless a subclass handles it. */
    open fun handleActor(actor: OviaActor) {
        LinkRouter.openUrl(context, LinkRouter.getActorUrl(resources, actor))
    }
}
