/*
 * Backs a push-notification settings screen. loadPushNotificationData fetches options and values
 * and builds a display list with the master (type 1) toggle at index 0 and header rows before new
 * categories. It also keeps a separate snapshot of the loaded states. onSettingToggled cascades
 * changes to or from the master. save logs the toggles that differ from the snapshot, sends all
 * states and reports the outcome through mutableState.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications

import analytics.Analytics
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toPersistentList
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch
import app.util.toInt

open class PushNotificationsViewModel(
    private val restService: OviaRestService,
) : AbstractViewModel() {

    /**
     * Display rows shared with the UI, which observes the checked states that this class mutates.
     */
    protected val settings: MutableList<PushNotificationSetting> =
        mutableListOf()

    /**
     * Loaded states held in their own MutableState objects, so later toggles leave them untouched;
     * it has no header rows.
     */
    private val initialSettings: MutableList<PushNotificationSetting> =
        mutableListOf()

    /**
     * Only ever set to true; while it is false, save skips both logging and the request.
     */
    private var hasChanges = false

    /**
     * True only when model is unchecked and every non-header, non-master toggle is unchecked too.
     * For example, master off with all others off gives true, and master off with one other on
     * gives false.
     */
    protected fun isMasterEligible(model: PushNotificationSetting): Boolean {
        if (model.checked.value) {
            return false
        }

        return settings.all {
            it.notificationType == 1 || it.header || it.checked.value.not()
        }
    }

    /**
     * first throws when there is no type-1 row. A checked master gives Int.MAX_VALUE; otherwise it
     * counts the other checked toggles, so 2 of 5 on gives 2.
     */
    fun getEnabledCount(): Int {
        val type = settings.first { it.notificationType == 1 }
        if (type.checked.value) {
            return Int.MAX_VALUE
        }

        return settings
            .filter { it != type }
            .filterNot { it.header }
            .count { it.checked.value }
    }

    fun onSettingToggled(pushNotification: PushNotificationSetting, checked: Boolean) {
        if (!hasChanges) {
            hasChanges = true
        }

        pushNotification.checked.value = checked
        // A master change overwrites every toggle, while any other change only recomputes the
        // master.
        if (pushNotification.notificationType == 1) {
            setAllToggles(checked)
        } else {
            syncMasterToggle(checked)
        }
    }

    private fun setAllToggles(checked: Boolean) {
        settings
            .filterNot {
                it.header
            }
            .forEach {
                it.checked.value = checked
            }
    }

    // The master toggle is always the first entry of the settings list.
    private fun syncMasterToggle(checked: Boolean) {
        val master = settings[0]
        // Turning a toggle off always clears the master; turning one on sets the master only if
        // all other toggles are now on.
        master.checked.value = when (checked) {
            true -> settings
                .filterNot {
                    it.header || it.notificationType == 1
                }
                .all {
                    it.checked.value
                }

            false -> false
        }
    }

    private fun trackToggleChanges() {
        // Pairs each snapshot entry with its current row by type and childId, and logs one event
        // per changed toggle.
        initialSettings.forEach { initialSetting ->
            val changedSetting = settings
                .filter { it.notificationType == initialSetting.notificationType && it.childId == initialSetting.childId }[0]

            if (initialSetting.checked.value == changedSetting.checked.value)
                return@forEach

            // The master is skipped when its snapshot state equals isMasterEligible, the value
            // that buildUpdatable sends for it.
            if (changedSetting.notificationType == 1 && initialSetting.checked.value == isMasterEligible(changedSetting))
                return@forEach

            val setting = if (changedSetting.checked.value) "enabled" else "disabled"
            Analytics.logEventWithParams(
                "PushNotificationSettingToggled", mapOf(
                    "NotificationType" to changedSetting.notificationType.toString(),
                    "NotificationSetting" to setting
                )
            )
        }
    }

    /**
     * Maps each non-header row's type, as a string, to its toInt state under one timestamped
     * property. The master's value comes from isMasterEligible, not from its checked state. Rows
     * that share a type write to the same key, so the last row in the list wins.
     */
    protected open fun buildUpdatable(): Updatable {
        val serviceMap = mutableMapOf<String, Int>()
        settings
            .filter {
                it.header.not()
            }
            .forEach {
                if (it.notificationType == 1) {
                    serviceMap[it.notificationType.toString()] = isMasterEligible(it).toInt()
                    return@forEach
                }
                serviceMap[it.notificationType.toString()] = it.checked.value.toInt()
            }

        return UpdatableBuilder.Builder()
            .addTimestampMappedProperty(
                "206", serviceMap, false
            )
            .build()
    }

    fun save() {
        // When nothing was toggled, reports saved at once.
        if (hasChanges.not()) {
            mutableState.value = ScreenState.ContentState(
                PushNotificationsSaved
            )
            return
        }

        // Logged before the request, so events are sent whether or not the save succeeds.
        trackToggleChanges()

        viewModelScope.safeLaunch(errorType = SaveError) {
            val status = restService.updateDataCoroutine(buildUpdatable())
            if (status.isSuccess) {
                mutableState.value = ScreenState.ContentState(
                    PushNotificationsSaved
                )
            } else {
                mutableState.value = ScreenState.ErrorState(type = SaveError)
            }
        }
    }

    fun loadPushNotificationData() {

        mutableState.value = ScreenState.LoadingState

        viewModelScope.launch {
            safeNetworkCall {
                val response = restService.getPushNotificationSettings()
                if (response.isSuccessful && response.body() != null) {
                    val settingsResponse = response.body()!!
                    // Both lists are cleared so that a reload does not append to the rows of an
                    // earlier load.
                    settings.clear()
                    initialSettings.clear()
                    settingsResponse.categoryOptions.forEach { notification ->
                        val notificationSetting = settingsResponse.values.filter {
                            it.type == notification.type && it.childId == notification.childId
                        }[0]

                        // The master goes to index 0 of both lists wherever it appears in the
                        // options; syncMasterToggle relies on this.
                        if (notification.type == 1) {
                            settings.add(
                                0, PushNotificationSetting(
                                    notificationType = notification.type,
                                    checked = mutableStateOf(notificationSetting.value == 1)
                                )
                            )

                            initialSettings.add(
                                0, PushNotificationSetting(
                                    notificationType = notification.type,
                                    checked = mutableStateOf(notificationSetting.value == 1)
                                )
                            )

                            return@forEach
                        }

                        // Adds a header when no row yet carries the category as its label, so
                        // options A, A, B give header A, two toggles, header B and one toggle.
                        if (settings.any {
                                it.label == notification.category
                        }.not()
                        ) {
                            settings.add(PushNotificationSetting(header = true, label = notification.category))
                        }

                        settings.add(
                            PushNotificationSetting(
                                notificationType = notification.type,
                                label = notification.value,
                                childId = notification.childId,
                                checked = mutableStateOf(notificationSetting.value == 1)
                            )
                        )

                        initialSettings.add(
                            PushNotificationSetting(
                                notificationType = notification.type,
                                childId = notification.childId,
                                checked = mutableStateOf(notificationSetting.value == 1)
                            )
                        )
                    }

                    // Replaces the loaded master value: it becomes on only if every other toggle
                    // is on.
                    syncMasterToggle(true)
                    mutableState.value =
                        ScreenState.ContentState(PushNotificationsLoaded(settings.toPersistentList()))
                } else {
                    mutableState.value = ScreenState.ErrorState(RestError.fromUnsuccessfulResponse(response))
                }
            }
        }
    }
}
