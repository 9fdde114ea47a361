/*
 * Loads a checklist from ChecklistApi in a coroutine, adds a save button element, maps the result
 * to list items, and keeps its own copy of the checked states. Toggles flip entries in that copy.
 * saveChanges sends them together with the batch id and property id, then closes the screen.
 * Coroutines run on the main dispatcher under one SupervisorJob, and stop cancels that job and
 * releases the header ad. config and adManagerPresenter must be set before loadHeaderAd or stop.
 */
package com.dordevan.checklists

import android.util.SparseBooleanArray
import app.main.AppPreferences
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.checklists.model.BatchData
import com.dordevan.checklists.model.ChecklistUpdate
import com.britezo.layoutapi.domain.model.Element
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.ExceptionReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class ChecklistPresenter(
	private val checklistView: ChecklistNavigator,
	private val checklistId: Int,
	val restService: ChecklistApi,
	private val mapper: ChecklistElementFactory
) : ChecklistView, NetworkingDelegate, AdLoaderCallback {

	/**
	 * Holds an empty batch until a load succeeds.
	 */
	private var batchData: BatchData =
		BatchData()

	private var checkedItems = SparseBooleanArray()

	private val scope = SupervisorJob()

	/**
	 * Under a SupervisorJob, one failed child does not cancel the others. After stop cancels the
	 * job it stays cancelled, so later launches in this context do not run.
	 */
	override val coroutineContext: CoroutineContext = Dispatchers.Main + scope

	lateinit var config: AppPreferences

	lateinit var adManagerPresenter: AdManagerPresenter

	/**
	 * Compares the presenter's copy with the mapper's current checked items.
	 */
	private fun hasChanges() = checkedItems != mapper.getCheckedItems()

	private suspend fun loadChecklistDetails(checklistId: Int) {
		val response = restService.getChecklist(checklistId)
		val stackData = response.body()

		// An unsuccessful response, a null body and an empty body all lead to the load error.
		if (response.isSuccessful && stackData != null && !stackData.isEmpty()) {
			batchData = stackData.batch
			// The save element's actor is SAVE_BUTTON. ChecklistFragment.onActorAction sends it to
			// saveChanges.
			stackData.stack.add(
				Element(type = OviaElement.TYPE_BUTTON, name = "saveButton", actor = OviaActor(OviaActor.SAVE_BUTTON))
			)
			val layoutWrapper = mapper.convertDynamicData(stackData)
			checklistView.showItems(layoutWrapper.items)
			// Cloning gives the presenter its own array, so toggleItem does not change the
			// mapper's array.
			checkedItems = mapper.getCheckedItems().clone()
			checklistView.setHeaderText(batchData.text)
		} else {
			checklistView.showLoadError()
		}
	}

	override fun saveChanges() {
		// When hasChanges is false, nothing is sent and the screen stays open.
		if (hasChanges()) {
			runNetworkRequest {
				setLoading(false)
				val checklistUpdate = ChecklistUpdate(
					checkedItems,
					batchData.id,
					batchData.propertyID
				)
				// If this call throws, the next line is not reached and the screen stays open.
				restService.updateChecklist(checklistUpdate)
				// After the update, close leaves the screen.
				checklistView.close()
			}
		}
	}

	override fun onError(e: Exception) {
		checklistView.showLoadError()
		Timber.d(e)
		ExceptionReporter.report(e)
	}

	override fun toggleItem(itemId: Int) {
		// An item never toggled reads false, so its first toggle stores true.
		val isChecked = checkedItems[itemId]
		checkedItems.put(itemId, !isChecked)
	}

	/**
	 * Reading config or adManagerPresenter before they are assigned throws
	 * UninitializedPropertyAccessException.
	 */
	override fun loadHeaderAd() {
		AdLoader.loadAd(
			AdInfoPresenter.getInstance()
				.adManagerInfo.getChecklistHeaderAd(checklistId),
			adManagerPresenter, config.isDisablePersonalizedAds, callback = this
		)
	}

	override fun setLoading(isLoading: Boolean) {
		// runNetworkRequest passes false when a request starts and true when it ends.
		checklistView.setProgressState(
			if (isLoading) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS
		)
	}

	override fun start() {
		runNetworkRequest {
			loadChecklistDetails(checklistId)
		}
		(checklistView as ChecklistFragment).lifecycle.addObserver(AdLoader)
	}

	override fun stop() {
		scope.cancel()
		// Unloads the same header ad key that loadHeaderAd requested for this checklist id.
		AdLoader.unload(
			AdInfoPresenter.getInstance()
				.adManagerInfo.getChecklistHeaderAd(checklistId)
		)
		AdLoader.unregister(adManagerPresenter)
	}
}
