/*
 * Starts on the content screen with a consent answer seeded from the stored ad-targeting
 * preference. save() packs that answer into a timestamped property update and sends it through the
 * REST service in a coroutine. Only when the server reports success does it write the answer back
 * to preferences and switch the screen state to ValuesSaved.
 */
package com.britezo.ovia.ui.activity.compliance

import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import app.util.toIntBoxed
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState

class AdPersonalizationInterstitialViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences
) : AbstractViewModel() {

    val consentState = QuestionItemState(
        key = config.sensitiveTargetingAdvertising == true
    )

    init {
        mutableState.value = ScreenState.ContentState(AdPersonalizationInterstitialState.ShowContent.INSTANCE)
    }

    fun save() {
        val settings = buildMap<String, Int?> {
            put("3", consentState.value.toIntBoxed())
        }
        val updatable = UpdatableBuilder.Builder()
            .addTimestampMappedProperty(
                "318",
                settings,
                true
            )
        safeLaunch(viewModelScope) {
            val status = restService.updateDataCoroutine(updatable.build())
            // If the status is not a success, neither preferences nor screen state change, so the
            // content stays on screen.
            if (status.isSuccess()) {
                // The local preference is written only after the server accepts the update, so it
                // does not get ahead of the server copy.
                config.setSensitiveTargetingAdvertising(consentState.value)
                mutableState.value =
                    ScreenState.ContentState(AdPersonalizationInterstitialState.ValuesSaved.INSTANCE)
            }
        }
    }

}
