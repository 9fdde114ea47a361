/*
 * Shows one checklist, building its presenter from the id in its arguments through the injected
 * factory. The lifecycle sets the order: onAttach asks for the header ad, onViewCreated shows
 * progress and starts loading, and onDestroyView stops the presenter. Taps on list elements arrive
 * as actors: links leave the screen, batch actors toggle an item in both the presenter and the
 * adapter, and the save actor commits. The save and close menu items do the same as the save
 * element and the back button.
 */
package com.dordevan.checklists

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.tracking.BaseListAdapter
import viewholders.ViewHolderFactory
import com.britezo.pregnancy.R
import com.dordevan.checklists.di.ChecklistModule
import app.checklist.ui.ChecklistAdapter
import app.checklist.ui.ChecklistViewHolderFactory
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import javax.inject.Inject

class ChecklistFragment : ChecklistBaseFragment<ChecklistView>(), ChecklistNavigator {

	@Inject
	lateinit var checklistPresenterFactory: ChecklistModule.ChecklistPresenterFactory

	override fun close() {
		activity?.onBackPressed()
	}

	/**
	 * The presenter may call this after the fragment has detached, so getString and the menu
	 * change are skipped unless it is still added. Turning the menu off removes save and close.
	 */
	override fun showLoadError() {
		if (isAdded) {
			setHasOptionsMenu(false)
			showError(getString(R.string.loadError))
		}
	}

	override fun createAdapter(): BaseListAdapter = ChecklistAdapter(mViewHolderFactory)

	override fun createViewHolderFactory(): ViewHolderFactory = ChecklistViewHolderFactory(this)

	override fun onAttach(context: Context) {
		super.onAttach(context)
		presenter.loadHeaderAd()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// The title comes from the "title" argument that newInstance stores.
		setHasOptionsMenu(true)
		activity?.title = arguments?.getString("title")
		super.onCreate(savedInstanceState)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		menu.clear()
		inflater.inflate(R.menu.checklist, menu)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragmentChecklist, container, false)

	override fun onDestroyView() {
		presenter.stop()
		super.onDestroyView()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.close -> activity?.onBackPressed()

			R.id.save -> presenter.saveChanges()

			else -> return super.onOptionsItemSelected(item)
		}
		// Close and save count as handled, and every other item goes to super.
		return true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		progressShowToggle.setState(ProgressShowToggle.State.PROGRESS)
		presenter.start()
	}

	override fun onActorAction(actor: OviaActor) {
		when (actor.actorType) {

			// The scheme is lowercased, the hosting activity finishes, and then the fragment
			// starts the view intent.
			OviaActor.TYPE_NATIVEROUTE, OviaActor.TYPE_DEEPLINK -> {
				presenter.trackActor(actor)
				val targetUri = Uri.parse(LinkRouter.getActorUrl(resources, actor))
					.normalizeScheme()
				val intent = Intent(Intent.ACTION_VIEW, targetUri)
				// finish immediately
				activity?.finish()
				startActivity(intent)
			}

			OviaActor.TYPE_BATCH -> {
				// actorName must be a numeric item id, or toInt throws. The presenter keys by item
				// id, but the adapter keys its checked states by adapter position.
				presenter.toggleItem(actor.actorName.toInt())
				val checkboxStatus = actor.getExtraBoolean("is_selected")
				val viewPosition = actor.getExtraInt("adapter_position")
				(adapter as ChecklistAdapter).getCheckedStates().put(viewPosition, checkboxStatus)
			}

			// SAVE_BUTTON comes from the save element the presenter appends after loading.
			OviaActor.SAVE_BUTTON -> presenter.saveChanges()

			else -> super.onActorAction(actor)
		}
	}

	override fun createPresenter(): ChecklistView {
		// Gives -1 when there are no arguments or no "id" entry.
		val checklistId = arguments?.getInt("id", -1) ?: -1
		return checklistPresenterFactory.create(this, checklistId)
	}

	companion object {
		fun newInstance(id: Int, checklistTitle: String) =
			ChecklistFragment().apply {
				arguments = Bundle().apply {
					putInt("id", id)
					putString("title", checklistTitle)
				}
			}
	}
}
